/*
 * Application subclass whose onCreate only defers to ChannelApplication.
 */
package com.cybenia.sdk;

import com.cybenia.channel.ChannelApplication;

public class AldSPApplication extends ChannelApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}

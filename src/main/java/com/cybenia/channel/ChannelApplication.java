/*
 * Registers the channel SDKApi with ThirdSDKFactory before AldApplication's own onCreate runs.
 */
package com.cybenia.channel;

import com.cybenia.sdk.AldApplication;
import com.cybenia.user.distribute.ThirdSDKFactory;

/*
 *渠道SDK Application
 */
public class ChannelApplication extends AldApplication {

    @Override
    public void onCreate() {
        ThirdSDKFactory.registerPayType(new SDKApi());
        super.onCreate();
    }
}

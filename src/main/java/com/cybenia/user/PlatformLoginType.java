/*
 * Holds one login option for a login screen: its display name, the name of its logo image and the
 * click listener that runs it.
 */
package com.cybenia.user;

import android.view.View;

/**
 * A plain holder with no checks; every field stays null until it is set.
 */
public class PlatformLoginType {
    private String name;
    private String logoPicName;
    private View.OnClickListener listener;

    public View.OnClickListener getListener() {
        return listener;
    }

    public String getLogoPicName() {
        return logoPicName;
    }

    public String getName() {
        return name;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setLogoPicName(String logoPicName) {
        this.logoPicName = logoPicName;
    }

    public void setName(String name) {
        this.name = name;
    }
}

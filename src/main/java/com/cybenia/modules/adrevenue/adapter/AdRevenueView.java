/*
 * Handle for one ad: load it, check isReady, then show it by placement name, optionally inside a
 * container view.
 */
package com.cybenia.modules.adrevenue.adapter;

import android.app.Activity;
import android.view.ViewGroup;

public abstract class AdRevenueView {
    public abstract void load(Activity ac);

    public abstract void load(Activity ac, int ad_effectNum, int timeout);

    public abstract boolean isReady();

    public abstract void show(String placementName);

    public abstract void show(String placementName, ViewGroup container);


}

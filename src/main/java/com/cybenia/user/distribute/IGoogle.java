/*
 * Google-side contract over IThird and IThirdUser, adding an init that takes a share tracking id
 * and argument-free onResume and onDestroy overloads.
 */
package com.cybenia.user.distribute;

import android.app.Activity;

public interface IGoogle extends IThird, IThirdUser{

    public void init(final Activity activity,String shareTrackingId);

    public void review(boolean isOpen, Activity mActivity);

    public void transferToAppStore(Activity activity);

    public void onResume();

    public void onDestroy();
}

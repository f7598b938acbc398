/*
 * Third-party SDK contract over IThird and IThirdUser, adding payment by SKU with a
 * result-forwarding callback, review toggling and an app-store jump.
 */
package com.cybenia.user.distribute;

import android.app.Activity;

public interface  I345SDK extends IThird, IThirdUser {

    public void payWithCallBack(final Activity activity,final String skuId, final IResultInfoWithCallback resultInfoWithCallback);

    public void review(boolean isOpen,Activity activity);

    public void transferToAppStore(Activity activity);
}

/*
 * Third-party SDK contract that adds SKU payment with a forwarding callback, a review toggle and
 * an app-store jump to the shared IThird and IThirdUser methods.
 */
package com.cybenia.user.distribute;

import android.app.Activity;

public  interface I336SDK extends IThird, IThirdUser {

    public void payWithCallBack(Activity activity, String paySkuId, IResultInfoWithCallback resultInfoWithCallback);

    public void review(boolean isOpen, Activity activity);

    public void transferToAppStore(Activity activity);
}

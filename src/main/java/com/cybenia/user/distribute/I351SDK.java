/*
 * Declares the same extras as I345SDK: SKU payment with a callback, a review toggle and app-store
 * transfer, on top of IThird and IThirdUser.
 */
package com.cybenia.user.distribute;

import android.app.Activity;

public interface I351SDK extends IThird ,IThirdUser{

    void payWithCallBack(Activity activity, String paySkuId, IResultInfoWithCallback resultInfoWithCallback);

    void review(boolean isReview, Activity activity);

    void transferToAppStore(Activity activity);

}

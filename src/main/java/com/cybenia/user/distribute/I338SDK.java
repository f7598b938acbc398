/*
 * Same extras as the other numbered SDK contracts, plus a roleLogin that takes a params string
 * beside RoleData and so overloads IThird's two-argument roleLogin.
 */
package com.cybenia.user.distribute;

import android.app.Activity;

import com.cybenia.sdk.model.RoleData;

public interface I338SDK extends IThird, IThirdUser {

    void payWithCallBack(Activity activity, String paySkuId, IResultInfoWithCallback resultInfoWithCallback);

    void review(boolean isReview, Activity activity);

    void transferToAppStore(Activity activity);

    void roleLogin(Activity activity, String params, RoleData roleData);
}

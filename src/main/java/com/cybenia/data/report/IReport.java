/*
 * Declares five reporting calls, for role creation, role login, pay click, exit and product click,
 * each given the Activity and, except exit, a role or order model.
 */
package com.cybenia.data.report;

import android.app.Activity;

import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;

public interface IReport {

    void reportCreateRole(Activity mActivity, RoleData info);

    void reportLoginRole(Activity mActivity, RoleData info);

    void reportClickToPay(Activity mActivity, OrderInfo info);

    void reportExit(Activity mActivity);

    void reportProductClick(Activity mActivity, OrderInfo info);
}

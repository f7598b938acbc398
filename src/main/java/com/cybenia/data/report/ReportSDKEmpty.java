/*
 * Implements IReport with five empty methods, so every report call, for role creation, role login,
 * pay click, exit or product click, returns at once without side effects.
 */
package com.cybenia.data.report;

import android.app.Activity;

import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.sdk.model.RoleData;

public class ReportSDKEmpty implements IReport {

    @Override
    public void reportCreateRole(Activity mActivity, RoleData info) {

    }

    @Override
    public void reportLoginRole(Activity mActivity, RoleData info) {

    }

    @Override
    public void reportClickToPay(Activity mActivity, OrderInfo info) {

    }

    @Override
    public void reportExit(Activity mActivity) {

    }

    @Override
    public void reportProductClick(Activity mActivity, OrderInfo info) {

    }
}

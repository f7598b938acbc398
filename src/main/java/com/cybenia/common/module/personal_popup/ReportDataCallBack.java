/*
 * ApiCallBack for the review report; it logs success for every response and does not use r or the
 * stored ReportDataRunnable.
 */
package com.cybenia.common.module.personal_popup;

import com.cybenia.api.ApiCallBack;
import com.cybenia.common.util.LoggerUtil;

class ReportDataCallBack implements ApiCallBack {

    final ReportDataRunnable reportDataRunnable;

    ReportDataCallBack(ReportDataRunnable reportDataRunnable) {
        this.reportDataRunnable = reportDataRunnable;
    }

    @Override
    public void onFinish(String r) {
        LoggerUtil.d("goodComment-打点上报成功");
    }
}

/*
 * Bridges the payment notification interface to ApiClient.apiPay. The reply's code, msg and data
 * are copied into the base callback's ResultInfo type. On code 0, the SDK's pay callback fires and
 * the order JSON is saved and checked for reporting before the caller's callback runs.
 */
package com.cybenia.api;

import com.cybenia.base.callback.ResultInfoCallBack;
import com.cybenia.base.tools.http.ApiNotifyCallBack;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.data.report.OrderReportManager;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.InnerOrderInfo;

import org.json.JSONObject;

public class ApiNotify implements ApiNotifyCallBack {

    @Override
    public void onPay(final String order_id, final String third_order_id, final JSONObject jsonObject, final ResultInfoCallBack callBack) {
        ApiClient.getInstance().apiPay(third_order_id, jsonObject, new ApiResultCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                com.cybenia.base.callback.ResultInfo resultInfo1 = new com.cybenia.base.callback.ResultInfo();
                resultInfo1.code = resultInfo.code;
                resultInfo1.msg = resultInfo.msg;
                resultInfo1.data = resultInfo.data;

                if (resultInfo.code == 0) {
                    GameSdkImpl.getInstance().onPayCallBack(true, InnerOrderInfo.getInstance());

                    OrderReportManager.getInstance().saveOrderInfo(jsonObject);
                    OrderReportManager.getInstance().checkOrderToReport(GameSdkImpl.getInstance().mActivity, jsonObject);
                }
                // Runs for every result, success or not; on a non-zero code this is the only
                // notification sent from here.
                callBack.onFinish(resultInfo1);
            }
        });
    }
}

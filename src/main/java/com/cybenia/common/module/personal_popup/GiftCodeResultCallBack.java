/*
 * ApiCallBack that only logs the gift-code request result message and does nothing else with it.
 */
package com.cybenia.common.module.personal_popup;

import com.cybenia.api.ApiCallBack;
import com.cybenia.common.util.LoggerUtil;

class GiftCodeResultCallBack implements ApiCallBack {
    @Override
    public void onFinish(String msg) {
        LoggerUtil.d("goodComment-发起礼包码请求结果：" + msg);
    }
}

/*
 * Callback that ApiClient.apiPay uses to hand back its ResultInfo.
 */
package com.cybenia.api;

import com.cybenia.common.model.ResultInfo;

public interface ApiResultCallBack {

    void onFinish(ResultInfo resultInfo);
}

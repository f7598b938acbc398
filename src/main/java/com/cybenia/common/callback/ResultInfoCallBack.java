/*
 * Callback that receives a ResultInfo when an operation finishes.
 */
package com.cybenia.common.callback;

import com.cybenia.common.model.ResultInfo;

public interface ResultInfoCallBack {

    void onFinish(ResultInfo info);

}

/*
 * Single-method listener that receives a ResultInfo once an asynchronous SDK operation finishes.
 */
package com.cybenia.user.distribute;

import com.cybenia.common.model.ResultInfo;

public interface IResultInfoCallBack {

    public void onResult(ResultInfo resultInfo);

}

/*
 * Receives a ResultInfo together with an IResultInfoCallBack that the receiver can invoke in turn.
 */
package com.cybenia.user.distribute;

import com.cybenia.common.model.ResultInfo;

public interface IResultInfoWithCallback {

    public void onResultReceived(ResultInfo resultInfo, IResultInfoCallBack callBack);

}

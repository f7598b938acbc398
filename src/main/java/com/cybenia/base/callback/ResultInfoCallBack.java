/*
 * Delivers one ResultInfo object through a single completion callback.
 */
package com.cybenia.base.callback;

public interface ResultInfoCallBack {
    void onFinish(ResultInfo res);
}

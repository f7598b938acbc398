/*
 * Callback that reports only success or failure of a plugin's asynchronous request, with no data.
 */
package com.cybenia.common.callback;

/**
 * 插件处理异步请求结果回调
 */

public interface ExtendCallBack {

    void onSuccess();

    void onFailed();

}

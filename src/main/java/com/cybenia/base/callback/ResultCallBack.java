/*
 * Reports an operation's outcome through one of two string callbacks: success or failure.
 */
package com.cybenia.base.callback;

public interface ResultCallBack {

    void onSuccess(String msg);

    void onFailed(String error);
}

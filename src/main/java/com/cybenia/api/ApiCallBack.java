package com.cybenia.api;

/**
 * Receives the raw answer text of a server call (an empty string when the call failed).
 */
public interface ApiCallBack {
    /**
     * The empty string is the only failure signal; there is no separate error argument.
     */
    void onFinish(String result);
}

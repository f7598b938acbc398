package com.cybenia.common.callback;

/**
 * Receives the object an operation produced (for example a downloaded Bitmap), or null.
 */
public interface ObjCallBack {
    /**
     * Receivers must check obj for null and its type before casting.
     */
    void onFinish(Object obj);
}

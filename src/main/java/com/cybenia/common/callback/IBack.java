package com.cybenia.common.callback;

/**
 * Told once a step (such as the init request) has finished.
 */
public interface IBack {
    /**
     * Takes no result; it only signals that the step is done.
     */
    void callBack();
}

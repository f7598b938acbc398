package com.cybenia.base.callback;

/**
 * An HTTP call's outcome: code (HTTP status, or -1), msg, the body in data, and the exception that
 * ended the call, if any.
 */
public class ResultInfo {
    /**
     * Either an HTTP status or -1; check for -1 before reading it as a status.
     */
    public int code;
    public String msg;
    public String data;
    public Exception exception;
}

package com.cybenia.common.model;

/**
 * A server call's outcome: code 0 is success, data holds the decrypted payload, time the server's ts.
 */
public class ResultInfo {
    /**
     * Only 0 means success; any other value is a failure code.
     */
    public int code;
    public String msg;
    public String data;
    public String time;

    @Override
    public String toString() {
        // Prints data in full, the decrypted payload included.
        return "ResultInfo{code=" + code + ", msg='" + msg + "', data='" + data + "', time='" + time + "'}";
    }
}

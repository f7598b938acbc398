/*
 * Holds one debug flag, read and written through its two accessors.
 */
package com.cybenia.common.model;

public class InitConfiguration {
    boolean isDebug;

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }
}

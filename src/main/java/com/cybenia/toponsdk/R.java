package com.cybenia.toponsdk;

public final class R {
    private R() {
    }
}

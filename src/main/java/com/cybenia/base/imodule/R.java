package com.cybenia.base.imodule;

public final class R {

    private R() {
    }
}

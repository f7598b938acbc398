package com.cybenia.basemoudule;

public final class R {

    private R() {
    }

}

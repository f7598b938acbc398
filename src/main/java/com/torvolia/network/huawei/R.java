package com.torvolia.network.huawei;

public final class R {
    private R(){

    }
}

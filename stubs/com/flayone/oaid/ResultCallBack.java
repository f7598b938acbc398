// Stand-in for the OAID helper library (device identifier service; not served): receives the OAID.
package com.flayone.oaid;

public interface ResultCallBack {
    void onResult(String oaid);
}

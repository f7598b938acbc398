// Stand-in for the OAID helper library (device identifier service; not served): this phone has no OAID provider.
package com.flayone.oaid;

import android.content.Context;

/** The OAID comes from a vendor's identifier service, which this phone lacks: unsupported, "". */
public final class MyOAID {

    private MyOAID() {
    }

    public static boolean isSupportOAID(Context context) {
        return false;
    }

    public static void getOAID(Context context, ResultCallBack callBack) {
        callBack.onResult("");
    }
}

package com.zeus.gmc.sdk.mobileads.columbus.util;

import android.content.Context;

public class AndroidUtils {

    /** Same region rule as the dialogs that the privacy icon opens. */
    public static boolean isRegionRU(Context context) {
        // This delegates, so both classes answer the same for the same context.
        return com.xiaomi.xout.util.AndroidUtils.isRegionRU(context);
    }
}

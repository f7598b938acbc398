// Stand-in for the mediation core's unit helpers (ad service; not the real SDK).
package com.torvolia.core.api;

import android.content.Context;

public class TUSDKUtils {
    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

package com.ot.pubsub.util;

import android.content.Context;

/**
 * The application context for the pub/sub helpers; the host sets it once before their first use.
 */
public class ContextHolder {
    private static volatile Context sContext;

    public static void setContext(Context context) {
        // The application context is kept when there is one, so no activity is held. Otherwise the
        // given context is kept as it is, null included.
        sContext = context == null || context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}

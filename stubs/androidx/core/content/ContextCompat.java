// Stand-in for AndroidX core's ContextCompat (not served as a usable jar): the platform call.
package androidx.core.content;

import android.content.Context;

public final class ContextCompat {

    private ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}

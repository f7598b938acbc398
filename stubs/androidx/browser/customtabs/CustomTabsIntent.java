// Stand-in for AndroidX browser's CustomTabsIntent (not served as a usable jar): opens the URL in the browser.
package androidx.browser.customtabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CustomTabsIntent {

    private CustomTabsIntent() {
    }

    /** Opens the page with ACTION_VIEW, as a browser without tab support would. */
    public void launchUrl(Context context, Uri url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        // Unlike androidx, this adds NEW_TASK outside an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static final class Builder {
        public CustomTabsIntent build() {
            return new CustomTabsIntent();
        }
    }
}

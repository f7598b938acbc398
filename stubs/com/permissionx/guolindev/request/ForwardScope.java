// Stand-in for PermissionX (not served as a usable jar): shows the dialog that leads to the app's settings.
package com.permissionx.guolindev.request;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

public class ForwardScope {

    private final PermissionBuilder mBuilder;

    ForwardScope(PermissionBuilder builder) {
        mBuilder = builder;
    }

    /** Positive opens the app's settings page and ends the request; negative just ends it. */
    public void showForwardToSettingsDialog(List<String> permissions, String message, String positiveText, String negativeText) {
        mBuilder.showDialog(message, positiveText, negativeText, new Runnable() {
            @Override
            public void run() {
                mBuilder.activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", mBuilder.activity.getPackageName(), null)));
                // Ends at once; PermissionX rechecks on return from settings.
                mBuilder.finish();
            }
        });
    }
}

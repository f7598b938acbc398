// Stand-in for PermissionX (not served as a usable jar): shows the reason dialog, then asks again.
package com.permissionx.guolindev.request;

import java.util.List;

public class ExplainScope {

    private final PermissionBuilder mBuilder;

    ExplainScope(PermissionBuilder builder) {
        mBuilder = builder;
    }

    /** Positive asks the platform for the permissions again; negative ends the request. */
    public void showRequestReasonDialog(final List<String> permissions, String message, String positiveText, String negativeText) {
        mBuilder.showDialog(message, positiveText, negativeText, new Runnable() {
            @Override
            public void run() {
                mBuilder.requestNow(permissions);
            }
        });
    }
}

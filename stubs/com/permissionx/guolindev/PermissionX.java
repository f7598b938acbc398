// Stand-in for PermissionX (not served as a usable jar): entry point of a runtime permission request.
package com.permissionx.guolindev;

import androidx.appcompat.app.AppCompatActivity;

import com.permissionx.guolindev.request.PermissionBuilder;

import java.util.List;

public final class PermissionX {

    private PermissionX() {
    }

    public static PermissionMediator init(AppCompatActivity activity) {
        return new PermissionMediator(activity);
    }

    public static final class PermissionMediator {
        private final AppCompatActivity mActivity;

        PermissionMediator(AppCompatActivity activity) {
            mActivity = activity;
        }

        public PermissionBuilder permissions(List<String> permissions) {
            return new PermissionBuilder(mActivity, permissions);
        }
    }
}

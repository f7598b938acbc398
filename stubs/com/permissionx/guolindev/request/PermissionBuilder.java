// Stand-in for PermissionX (not served as a usable jar): one request, made through the platform's runtime permission dialog.
package com.permissionx.guolindev.request;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks the platform for the permissions not yet granted. Those denied again are passed to the
 * explain callback while the platform would still ask (shouldShowRequestPermissionRationale), else
 * to the forward-to-settings callback; without the matching callback the request ends there.
 */
public class PermissionBuilder {

    static final int REQUEST_CODE = 2001;

    final AppCompatActivity activity;
    private final List<String> mPermissions;
    private final Set<String> mGranted = new LinkedHashSet<>();
    private ExplainReasonCallback mExplainCallback;
    private ForwardToSettingsCallback mForwardCallback;
    private RequestCallback mRequestCallback;

    public PermissionBuilder(AppCompatActivity activity, List<String> permissions) {
        this.activity = activity;
        mPermissions = new ArrayList<>(permissions);
    }

    public PermissionBuilder onExplainRequestReason(ExplainReasonCallback callback) {
        mExplainCallback = callback;
        return this;
    }

    public PermissionBuilder onForwardToSettings(ForwardToSettingsCallback callback) {
        mForwardCallback = callback;
        return this;
    }

    public void request(RequestCallback callback) {
        mRequestCallback = callback;
        requestNow(mPermissions);
    }

    void requestNow(List<String> permissions) {
        List<String> ask = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                mGranted.add(permission);
            } else {
                ask.add(permission);
            }
        }
        if (ask.isEmpty()) {
            finish();
            return;
        }
        activity.requestPermissions(ask.toArray(new String[0]), REQUEST_CODE, new AppCompatActivity.PermissionsResultListener() {
            @Override
            public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                onResult(permissions, grantResults);
            }
        });
    }

    private void onResult(String[] permissions, int[] grantResults) {
        List<String> askAgain = new ArrayList<>();
        List<String> permanentlyDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mGranted.add(permissions[i]);
            } else if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
                askAgain.add(permissions[i]);
            } else {
                permanentlyDenied.add(permissions[i]);
            }
        }
        if (!askAgain.isEmpty() && mExplainCallback != null) {
            mExplainCallback.onExplainReason(new ExplainScope(this), askAgain);
        } else if (!permanentlyDenied.isEmpty() && mForwardCallback != null) {
            mForwardCallback.onForwardToSettings(new ForwardScope(this), permanentlyDenied);
        } else {
            finish();
        }
    }

    void showDialog(String message, String positiveText, String negativeText, final Runnable onPositive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPositive.run();
                    }
                });
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
        builder.show();
    }

    /**
     * When reached from the settings dialog, this runs as soon as the settings page opens, so
     * permissions the user grants there are not counted in the result. PermissionX itself checks
     * the permissions again once the user comes back from settings.
     */
    void finish() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!mGranted.contains(permission)) {
                denied.add(permission);
            }
        }
        if (mRequestCallback != null) {
            mRequestCallback.onResult(denied.isEmpty(), new ArrayList<>(mGranted), denied);
        }
    }
}

/*
 * Reads the running app's own package name, manifest version name and label through the Context
 * and its PackageManager, querying afresh on each call with nothing cached.
 */
package com.cybenia.common.util.device;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The game's own facts from its manifest: package, version name, label.
 */
public class ManifestUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getGameVersion(Context context) {
        try {
            // Looks up the app's own package with flags 0; a null versionName and a
            // NameNotFoundException both come back as "", so callers never get null.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getGameName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}

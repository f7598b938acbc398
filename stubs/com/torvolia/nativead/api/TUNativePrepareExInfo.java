// Stand-in for the mediation core's extended native view-binding info (ad service; not the real SDK).
package com.torvolia.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Adds the views that open an advertised app's privacy, permission and detail pages. */
public class TUNativePrepareExInfo extends TUNativePrepareInfo {
    private List<View> privacyClickViewList = new ArrayList<>();
    private List<View> permissionClickViewList = new ArrayList<>();
    private List<View> appInfoClickViewList = new ArrayList<>();

    public List<View> getPrivacyClickViewList() {
        return privacyClickViewList;
    }

    public List<View> getPermissionClickViewList() {
        return permissionClickViewList;
    }

    public List<View> getAppInfoClickViewList() {
        return appInfoClickViewList;
    }
}

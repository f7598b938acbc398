/*
 * Checks, requests and handles results for Android runtime permissions on an Activity, calling
 * PermissionGrant when access is granted. A single-permission request uses the permission's index
 * in mutiPermission as its request code, or CODE_MULTI_PERMISSION (999) for a permission not in
 * that array; requestMultiPermissions always uses 999. The host must forward its permission
 * results to requestPermissionsResult, which routes on the code: 999 checks every result, while an
 * index code checks the one result. A denial opens a dialog that leads to the app's settings page.
 * That dialog takes its text from the static keep* fields, which are set only by
 * requestMultiPermissions, so that call must come first for the dialog to have text and buttons.
 */
package com.minedor.baselib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XRuqxPermissionUtil {
    /**
     * Receives the index code, 999 for a multi request, or -1 when requestPermission finds that an
     * unlisted permission is already granted.
     */
    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    private static final String TAG = "yygx";

    /**
     * Codes 1 to 3 equal the indices of the same permissions in mutiPermission, so they match what
     * GetPermissionCode returns; camera at index 0 has no named code.
     */
    public static final int CODE_READ_PHONE_STATE = 1; // 权限请求码
    public static final int CODE_READ_EXTERNAL_STORAGE = 2;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 3;
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;


    /**
     * Inverse of GetPermissionCode: any code outside the array, such as 999, gives null.
     */
    public static String GetPermissionName(int requestCode){
        if(requestCode<0 || requestCode>=mutiPermission.length)
            return null;
        return mutiPermission[requestCode];
    }
    /**
     * Linear search that returns the first matching index, or -1 when nothing matches, including a
     * null name.
     */
    public static int GetPermissionCode(String requestName){
        int requestCode = -1;
        for(int i=0 ; i<mutiPermission.length ; i++)
        {
            if(mutiPermission[i].equals(requestName)){
                requestCode = i;
                break;
            }
        }
        return requestCode;
    }

    /**
     * If the check throws a RuntimeException, the method shows a toast and returns without any
     * callback or request.
     */
    public static void requestPermission(Activity activity,final String requestPermission,final String permissionMessages,PermissionGrant permissionGrant){
        if(null==activity) {
            return;
        }
        Log.i(TAG, "requestPermission :" + requestPermission);
        // 判断是否拥有权限
        boolean isOk;
        try {
            int checkSelfPermission = activity.checkSelfPermission(requestPermission);
            isOk = (checkSelfPermission == PackageManager.PERMISSION_GRANTED);
        }catch(RuntimeException e){
            Toast.makeText(activity, "please open this permission", Toast.LENGTH_SHORT)
                    .show();
            Log.e(TAG, "RuntimeException:" + e.getMessage());
            return;
        }
        // The system asks for a rationale, so the request is made only after the user presses the
        // dialog's OK button; otherwise the request goes out at once.
        if(!isOk) {
            Log.i(TAG, "Activity.checkSelfPermission != PackageManager.PERMISSION_GRANTED");
            // 判断是否需要 向用户解释，为什么要申请该权限
            if (activity.shouldShowRequestPermissionRationale(requestPermission)) {
                Log.i(TAG, "requestPermission shouldShowRequestPermissionRationale");
                shouldShowRationale(activity,requestPermission,permissionMessages);
            } else {
                Log.d(TAG, "requestCameraPermission else");
                int code = GetPermissionCode(requestPermission);
                activity.requestPermissions(new String[]{requestPermission}, code < 0 ? CODE_MULTI_PERMISSION : code);
            }
        }else{
            Log.d(TAG, "Activity.checkSelfPermission ==== PackageManager.PERMISSION_GRANTED");
            Toast.makeText(activity, "opened:"+requestPermission, Toast.LENGTH_SHORT)
                    .show();
            permissionGrant.onPermissionGranted(GetPermissionCode(requestPermission));
        }
    }

    /**
     * The order of this array defines the request codes; reordering it would break the CODE_*
     * constants above.
     */
    public static final String[] mutiPermission = {
            PERMISSION_CAMERA,
            PERMISSION_READ_PHONE_STATE,
            PERMISSION_READ_EXTERNAL_STORAGE,
            PERMISSION_WRITE_EXTERNAL_STORAGE,
    };
    /**
     * 999 lies outside the index range 0..3, so it never collides with a single-permission code.
     */
    public static final int CODE_MULTI_PERMISSION = 999;


    /**
     * The callback runs only when there is at least one result and none is denied; an empty result
     * array, which Android returns when a request is interrupted, opens the settings dialog
     * instead.
     */
    private static void requestMultiResult(Activity activity, String[] permissions, int[] grantResults,PermissionGrant grant) {
        if(null==activity)
            return ;

        Map<String, Integer> perms = new HashMap<String, Integer>();
        ArrayList<String> arrPerm = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
            {
                arrPerm.add(permissions[i]);
            }
        }
        if (grantResults.length > 0 && arrPerm.size()==0) {
            // All Permissions Granted
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            // Permission Denied
            openSettingActivity(activity, keepMessage,keepOkStr,keepCancelStr);
        }
    }

    /**
     * These hold the message and button labels from the latest requestMultiPermissions call; both
     * denial paths reuse them, and they stay empty until that call is made.
     */
    public static String keepMessage = "";
    public static String keepOkStr = "";
    public static String keepCancelStr = "";
    /**
     * If nothing is missing, the callback runs at once with 999; otherwise permissions that need
     * no rationale come first, followed by those that do, all in one request under 999.
     */
    public static void requestMultiPermissions(Activity activity, final PermissionGrant grant, final String[] mutiPermissions,final String permissionMessages,String strBtnOk,String strBtnCancel) {
        keepMessage = permissionMessages;
        keepOkStr = strBtnOk;
        keepCancelStr = strBtnCancel;

        ArrayList<String> arrEmpty = new ArrayList<String>();
        ArrayList<String> arrPermRationale = new ArrayList<String>();

        getNoGrantedPermission(activity,mutiPermissions,arrEmpty,arrPermRationale);
        if (arrEmpty.size() <= 0 && arrPermRationale.size() <= 0) {
            // All Permissions Granted
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        }else {
            for(int i=0 ; i<arrPermRationale.size() ; i++) {
                arrEmpty.add(arrPermRationale.get(i));
            }
            activity.requestPermissions(arrEmpty.toArray(new String[arrEmpty.size()]), CODE_MULTI_PERMISSION);
        }
    }

    /**
     * For "Need camera|||OK|||Cancel" the dialog shows "Need camera" with OK and Cancel buttons; a
     * string without separators becomes the whole message with no buttons, so the request cannot
     * be made from that dialog.
     */
    private static void shouldShowRationale(final Activity activity,final String permission,final String permissionMessages)
    {
        // message, ok label and cancel label are separated by a literal "|||"
        String[] strShows = permissionMessages.split("\\|\\|\\|");
        String shouldShowMessage = strShows[0];
        String rationaleOkStr = (strShows.length>1)?strShows[1]:"";
        String rationaleCancelStr = (strShows.length>2)?strShows[2]:"";

        showMessageOKCancel(activity, shouldShowMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int code = GetPermissionCode(permission);
                        activity.requestPermissions(new String[]{permission}, code < 0 ? CODE_MULTI_PERMISSION : code);
                        Log.d(TAG, "showMessageOKCancel requestPermissions:" + permission);
                    }
                },rationaleOkStr,rationaleCancelStr);
    }


    /**
     * Each button is added only if its label is non-empty; Cancel has no listener, so it only
     * dismisses the dialog.
     */
    private static void showMessageOKCancel(Activity activity,String message, DialogInterface.OnClickListener okListener,String okBtnStr,String cancelBtnStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        if(okBtnStr!=null && okBtnStr.length()>0){
            builder.setPositiveButton(okBtnStr, okListener);
        }
        if(cancelBtnStr!=null && cancelBtnStr.length()>0){
            builder.setNegativeButton(cancelBtnStr, null);
        }
        builder.create().show();
    }

    /**
     * Only codes 0..3 and 999 are handled; any other code is logged and ignored. A
     * single-permission request counts as granted only with exactly one result, and that result
     * must be granted.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,PermissionGrant permissionGrant) {
        if(null==activity)
            return ;

        if ((requestCode >= 0 && requestCode < mutiPermission.length)
                || requestCode==CODE_MULTI_PERMISSION) {
            if (requestCode == CODE_MULTI_PERMISSION) {
                requestMultiResult(activity, permissions, grantResults,permissionGrant);
            } else {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGrant.onPermissionGranted(requestCode);
                } else {
                    // Permission Denied
                    openSettingActivity(activity, keepMessage, keepOkStr, keepCancelStr);
                }
            }
        }else{
            Log.w(TAG, "requestPermissionsResult illegal requestCode:"+requestCode);
        }
    }

    /**
     * OK opens the system details page for this app's package through a "package:" URI; if
     * startActivity throws, the error is only logged.
     */
    public static void openSettingActivity(final Activity activity, final String message, String okStr, String cancelStr) {
        showMessageOKCancel(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, okStr,cancelStr);
    }

    /**
     * Sorts each permission that is not granted into the caller's lists, rationale or not, and
     * skips granted ones. A RuntimeException stops the loop and is only logged, so the lists hold
     * just the permissions checked before it.
     */
    public static void getNoGrantedPermission(Activity activity,String[] mutiPermissions,ArrayList<String> arrPermDenied,ArrayList<String> arrayPermRationale)
    {
        try {
            for(String permissionStr:mutiPermissions) {
                if (activity.checkSelfPermission(permissionStr) != PackageManager.PERMISSION_GRANTED) {
                    if (activity.shouldShowRequestPermissionRationale(permissionStr)) {
                        arrayPermRationale.add(permissionStr);
                    } else {
                        arrPermDenied.add(permissionStr);
                    }
                }
            }
        }catch(RuntimeException e){
            e.printStackTrace();
        }
    }
}

/*
 * Static Android helpers: resource and asset bitmap loading, screen-size measurement, permission
 * checks, process state, intent resolution and the immersive UI flag set. The methods share no
 * state, and each works from the Context or Activity passed in.
 */
package com.minedor.baselib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;

import java.io.InputStream;
import java.util.List;

public class XRuqxUtil
{
    public static int getResourceID(Context context, String type, String varname)
    {
        // Returns 0 when no resource of that type and name exists in the app package.
        return context.getResources().getIdentifier(varname, type, context.getPackageName());
    }

    /**
     * Failures, including Resources.NotFoundException for id 0, are caught and logged, and null is
     * returned. The stream is closed whether or not decoding succeeded.
     */
    public static Bitmap getImageFromResource(Context context, int resId)
    {
        Bitmap bm = null;
        InputStream inputStream = null;
        try
        {
            inputStream = context.getResources().openRawResource(resId);
            bm = BitmapFactory.decodeStream(inputStream);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return bm;
    }

    public static Bitmap getImageFromAsset(Context context, String fileName)
    {
        // Returns null if the asset cannot be opened or decoded.
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap bitmap = null;
        try
        {
            InputStream inputStream = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * In multi-window or picture-in-picture, the window's dp size is converted to pixels:
     * densityDpi 480 gives scale 3, so 360x640 dp becomes 1080x1920, with +0.5 rounding to
     * nearest. Otherwise it returns the full physical display size.
     */
    public static Point getScreenSize(Activity activity)
    {
        Log.i("yygx", "---->device isInMultiWindowMode = " + activity.isInMultiWindowMode() + " | isInPictureInPictureMode=" + activity.isInPictureInPictureMode());
        if (activity.isInMultiWindowMode() || activity.isInPictureInPictureMode())
        {
            float scale =  activity.getResources().getConfiguration().densityDpi / 160f;
            int width = activity.getResources().getConfiguration().screenWidthDp;
            int height = activity.getResources().getConfiguration().screenHeightDp;
            return new Point((int)(width * scale + 0.5f), (int)(height * scale + 0.5f));
        }
        return getDeviceRect(activity);
    }
    public static Point getDeviceRect(Activity activity)
    {
        Point point = new Point();
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Real metrics include the areas under the system bars, unlike getMetrics.
        display.getRealMetrics(metrics);
        point.x = metrics.widthPixels;
        point.y = metrics.heightPixels;
        return point;
    }
    public static Point getDisplayRect(Activity activity)
    {
        Point point = new Point();
        // Full physical display size in pixels, including system bar areas.
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static boolean checkPermission(Context context, String permissionName)
    {
        return context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Returns 1 if the process named packageName is in the foreground, 0 if it runs at any other
     * importance, and -1 if it is not listed or the list is null. Only the first matching process
     * is checked.
     */
    public  static  int IsAppAlive(Context context, String packageName)
    {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runAppProcess = activityManager.getRunningAppProcesses();
        if (runAppProcess == null)
            return -1;

        for (int i = 0; i < runAppProcess.size(); ++i) {
            ActivityManager.RunningAppProcessInfo info = runAppProcess.get(i);
            if(info.processName.equals(packageName))
            {
                if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    Log.i("yygx", String.format("the %s is running foreground", packageName));
                    return 1;
                }else {
                    Log.i("yygx", String.format("the %s is running", packageName));
                    return 0;
                }
            }
        }
        Log.i("yygx", String.format("the %s is not running", packageName));
        return -1;
    }

    public static boolean IsIntentSafe( Activity activity, Uri uri)
    {
        // True when at least one activity can handle ACTION_VIEW for the URI, so startActivity
        // would not fail with ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }

    public static int GetViewVisibility()
    {
        // Sticky immersive mode hides the status and navigation bars. The LAYOUT flags lay content
        // out as if the bars were hidden, so it does not shift when they reappear.
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    }
}

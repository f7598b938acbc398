/*
 * Detects screenshots and sends "OnSysScreenShot" to Unity. The singleton needs SetContext before
 * anything else. addRuqxMediaMonitor turns monitoring on, and startRuqxMediaMonitor can be called
 * again to resume it. Starting looks for a screenshot-named folder under Pictures, then DCIM, and
 * watches it with XRuqxFileObserver. Each debounced file name then passes a name filter, a
 * recent-path check and a MediaStore query for the newest image. notifyToUnity checks that image's
 * time and size against the screen.
 */
package com.minedor.baselib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.AndroidToUnity;

import java.io.File;
import java.util.ArrayList;

public class XRuqxMediaMonitor  {
    public static final String LOGTAG = "yygx";
    /**
     * Created on the first call to instance() and shared from then on.
     */
    private static XRuqxMediaMonitor _instance;
    /**
     * Supplies the two "?" placeholders in the MIME-type selection, in this order.
     */
    private static final String[] MEDIA_IMAGE_TYPE= {"image/png","image/jpeg"};
    /**
     * Matched against lowercased names. For folder names, "-", " " and "_" are stripped first.
     */
    private static final String[] PATTERN_WORDS = {"screenshot","screencapture","screencap","截屏"};
    private static final String[] MEDIA_QUERY_COLUMN = {
            MediaStore.Images.Media.DATA,MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,MediaStore.Images.Media.DATE_MODIFIED};
    /**
     * Static list of recently handled full paths, capped by checkHasMatch.
     */
    private static final ArrayList<String> _matchPathList = new ArrayList<>();
    /**
     * Set only by add/remove. It records whether monitoring is wanted, separately from whether it
     * is currently running.
     */
    protected boolean _bOpenMediaMonitor = false;
    /**
     * Prevents a second start while the observer is already watching, and lets stop run only once.
     */
    protected boolean _bMediaMonitorRunning = false;
    private Activity _activity;
    private Context _context;
    private XRuqxFileObserver _xObserver;
    private long mStartWatchTime;
    private String mPackageName;


    public static XRuqxMediaMonitor instance(){
        if (_instance == null){
            synchronized (XRuqxMediaMonitor.class){
               _instance = new XRuqxMediaMonitor();
            }
        }
        return _instance;
    }

    public void SetContext(Context context, Activity activity) {
        _context = context;
        _activity = activity;
    }

    public boolean IsInitialized(){
        return (_context != null && _activity != null);
    }

    public void addRuqxMediaMonitor(){
        if (_bOpenMediaMonitor){
            return;
        }
        _bOpenMediaMonitor = true;
        startRuqxMediaMonitor();
    }

    public void removeRuqxMediaMonitor(){
        if (!_bOpenMediaMonitor){
            return;
        }
        _bOpenMediaMonitor = false;
        stopRuqxMediaMonitor();
    }


    public void startRuqxMediaMonitor() {
        if (!_bOpenMediaMonitor){
            return;
        }
        // Dereferences _activity, so SetContext must have been called first.
        if (XRuqxUtil.IsAppAlive(_activity,_activity.getPackageName()) <= 0){
            return;
        }
        if (!_bMediaMonitorRunning){
            _bMediaMonitorRunning = true;
            startRuqxMonitor();
        }
    }

    public void stopRuqxMediaMonitor() {
        if (_bMediaMonitorRunning){
            _bMediaMonitorRunning = false;
            stopRuqxMonitor();
        }
    }

    private void stopRuqxMonitor() {

        try {
            if (_xObserver != null) {
                _xObserver.stopWorking();
            }
        }catch (Exception exception){
            Log.i(LOGTAG,"error "+exception.getMessage());
        }
    }

    private void startRuqxMonitor() {
        try{
            if (_context != null){
                mPackageName = _context.getPackageName();
            }
            if (mPackageName == null){
                mPackageName="";
            }
            mPackageName = mPackageName.toLowerCase();
            // The observer is built once and reused, so later starts only resume watching. If no
            // folder was found, it stays null and the search is retried on the next start.
            if (_xObserver == null) {
                File screenshotDir = findScreenShotFile(Environment.DIRECTORY_PICTURES);
                if (screenshotDir == null){
                    screenshotDir = findScreenShotFile(Environment.DIRECTORY_DCIM);
                }
                if (screenshotDir != null) {
                    // The trailing separator lets getObserverPath() + name form the full path of
                    // the new file.
                    _xObserver = new XRuqxFileObserver(screenshotDir + File.separator);
                    // Runs on the main thread through the observer's handler, so the MediaStore
                    // queries below also run there.
                    _xObserver.setListener(name -> {
                        if (!checkFileNameMatchPattern(name)){
                            return;
                        }
                        String strUrl = _xObserver.getObserverPath() + name;
                        // Stops repeat notifications for the same path, for example when the file
                        // is rewritten shortly after the first event.
                        if (checkHasMatch(strUrl)){
                            return;
                        }
                        try {
                            // From API 29 the row limit goes through QUERY_ARG_SQL_LIMIT in a
                            // Bundle, rather than being appended to the sort order.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                queryImageInfo_Q(strUrl);
                            }else {
                                queryImageInfo(strUrl);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    });

                }
            }
            if (_xObserver != null){
                _xObserver.startWorking();
                // Images last modified before this moment are rejected in notifyToUnity.
                mStartWatchTime = System.currentTimeMillis();
            }

        }catch (Exception exception){
            Log.i(LOGTAG,"error "+exception.getMessage());
        }
    }

    /**
     * When the newest MediaStore path differs from the observed one, the event is sent only if the
     * observed path contains the lowercased package name, with no time or size checks. When the
     * paths match, the image must pass the age and size checks below.
     */
    private void notifyToUnity(String original,String result,int width,int height,long dateModified){
        if (original == null || result == null)
            return;
        if (!original.equals(result)){
            if (!original.toLowerCase().contains(mPackageName)){
                return;
            }
        }else {
            // DATE_MODIFIED is in seconds. The image must be modified after watching began and at
            // most 10000 ms ago.
            long dateTime = dateModified*1000L;
            if (dateTime < mStartWatchTime){
                return;
            }else if ((System.currentTimeMillis()-dateTime)>10000){
                return;
            }
            XRuqxPlayerActivity playerActivity = AndroidToUnity.GetActivity();
            if (playerActivity == null){
                return;
            }
            Point screenSize = playerActivity.GetScreenSize();
            int maxWidth = screenSize.x;
            int maxHeight = screenSize.y;
            // Example: screen 1080x2400, image 1080x2300. The scales are 1.0 and about 0.958,
            // diffWidth is 0 and diffHeight is 100, which is at most 200, so the event is sent.
            double scaleWidth = width*1.0/maxWidth;
            double scaleHeight = height*1.0/maxHeight;
            int diffWidth = Math.abs(maxWidth - width);
            int diffHeight = Math.abs(maxHeight - height);
            // When the aspect ratios differ, one side must equal the screen exactly and the other
            // must be within 200 px.
            if (Math.abs(scaleWidth - scaleHeight)>0.000001){
                if (diffWidth > 0 && diffHeight > 0){
                    return;
                }else if (diffWidth == 0 && diffHeight > 200){
                    // 根据屏幕宽度，另一边不可能有横向的偏差
                    return;
                }else if (diffHeight == 0 && diffWidth > 200){
                    return;

                }
            }else {
                // When the aspect matches, the width scale must lie strictly between 0.5 and 1.8.
                // A 540x1200 image on a 1080x2400 screen scales to 0.5 and is rejected.
                if (scaleWidth >= 1.8 ){
                    return;
                }else if (scaleWidth <= 0.5) {
                    return;
                }
            }

        }
        AndroidToUnity.SendMessageToUnity("OnSysScreenShot");

    }

    /**
     * 这些方法底层都调用 ContentResover
     */
    private void queryImageInfo(String sPath){
        // Takes the newest image row by descending _ID, limited to one row, and passes its path,
        // size and time to notifyToUnity. Nothing is sent if there is no row, and the cursor is
        // closed in finally even after an exception.
        Cursor cursor = null;
        Uri uriData = MediaStore.Files.getContentUri("external");
        try {
            cursor =  _context.getContentResolver().query(
                    uriData,
                    MEDIA_QUERY_COLUMN,
                    MediaStore.Files.FileColumns.MEDIA_TYPE +"="+MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                            +" AND "+MediaStore.Files.FileColumns.MIME_TYPE+"=?"+" or "+MediaStore.Files.FileColumns.MIME_TYPE+"=?",
                    MEDIA_IMAGE_TYPE,
                    MediaStore.Images.ImageColumns._ID+" DESC limit 1 ");

            if (cursor !=null ){
                if (cursor.moveToFirst()){
                    String sData = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[0]));
                    int nWidth = cursor.getInt(cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[1]));
                    int nHeight = cursor.getInt(cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[2]));
                    long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[3]));
                    notifyToUnity(sPath,sData,nWidth,nHeight,dateModified);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Same query and handling as queryImageInfo, but the selection, sort and limit are built
     * through createSqlQueryBundle.
     */
    private void queryImageInfo_Q(String imagePath){
        Cursor cursor = null;
        Uri uriData = MediaStore.Files.getContentUri("external");
        try {
            Bundle bundle = createSqlQueryBundle(
                    MediaStore.Files.FileColumns.MEDIA_TYPE +"="+MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    +" AND " + MediaStore.Files.FileColumns.MIME_TYPE+"=?" +" or "+MediaStore.Files.FileColumns.MIME_TYPE+"=?",
                    MEDIA_IMAGE_TYPE,
                    MediaStore.Images.ImageColumns._ID + " DESC",
                    1,
                    0);
           cursor = _context.getContentResolver().query(uriData,
                   MEDIA_QUERY_COLUMN,
                    bundle,
                    null);
            if (cursor !=null ){
                if (cursor.moveToFirst()){
                    String sData = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[0]));
                    int nWidth = cursor.getInt(cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[1]));
                    int nHeight = cursor.getInt(cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[2]));
                    long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[3]));
                    notifyToUnity(imagePath,sData,nWidth,nHeight,dateModified);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null only when selection, args and sort are all null. The limit is always added;
     * limit 1 with offset 0 gives "1 offset 0".
     */
    private Bundle createSqlQueryBundle(String selection, String[] selectionArgs, String sortOrder, int limit,int ofset) {
        if (selection == null && selectionArgs == null && sortOrder == null) {
            return null;
        }
        Bundle queryArgs = new Bundle();
        if (selection != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        }
        if (selectionArgs != null) {
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        }
        if (sortOrder != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        }
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_LIMIT,limit+" offset "+ofset);

        return queryArgs;
    }

    //避免无辜短时间重复的回调
    private boolean checkHasMatch(String sPath){
        // Returns true for a path already seen. At 15 entries, the oldest 5 are dropped before the
        // new path is added, leaving 11.
        if (_matchPathList.contains(sPath)){
            return true;
        }
        if (_matchPathList.size() >= 15){
            for (int idx = 0; idx < 5; ++idx){
                _matchPathList.remove(0);
            }
        }
        _matchPathList.add(sPath);
        return false;
    }

    private boolean checkFileNameMatchPattern(String name){
        // Accepts any ".png" or ".jpg" name. Any other name, ".jpeg" included, passes only if it
        // contains a keyword.
        String sName = name.toLowerCase();
        if (sName.endsWith(".png") || sName.endsWith(".jpg") || sName.contains(PATTERN_WORDS[0])||sName.contains(PATTERN_WORDS[1])
                || sName.contains(PATTERN_WORDS[2])||sName.contains(PATTERN_WORDS[3])){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Returns the first non-hidden subfolder whose normalized name contains a keyword, in
     * listFiles order. "Screen_Shots" becomes "screenshots" and matches. Returns null if nothing
     * matches or the folder cannot be listed.
     */
    public File findScreenShotFile(String dir) {
        File dirFile = Environment.getExternalStoragePublicDirectory(dir);
        File file = null;
        File[] childFile = dirFile.listFiles();
        if (childFile != null){
            for (File f : childFile){
               if (f.isDirectory()){
                   String name = f.getName();
                   if (!name.startsWith(".")){
                       name = name.toLowerCase();
                       name = name.replace("-","");
                       name = name.replace(" ","");
                       name = name.replace("_","");
                       if(name.contains(PATTERN_WORDS[0]) || name.contains(PATTERN_WORDS[1]) || name.contains(PATTERN_WORDS[2])
                               ||name.contains(PATTERN_WORDS[3])){
                           file = f;
                           break;
                       }
                   }
               }
            }
        }

        return file;
    }


}

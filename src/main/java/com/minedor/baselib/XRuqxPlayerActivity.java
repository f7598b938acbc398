/*
 * Hosts the Unity player and adds splash screens, immersive window setup, screen-size tracking,
 * permission requests and screenshot-watch toggling. onCreate creates the main-thread handler,
 * records the screen size, starts the logo splash, then starts Unity and queues the rest of the
 * splash through AfterCreate. Unity calls come in through OnRuqxCallMethod and are posted to the
 * handler. On the main thread, OnRuqxHandlerMessage routes them by name in OnRuqxHandlerCall. The
 * splash's timers post MSG_SPLASH_NEXT through the same handler, so every splash step runs on the
 * main thread.
 */
package com.minedor.baselib;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.AndroidToUnity;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class XRuqxPlayerActivity extends UnityPlayerActivity
{
    /**
     * Message codes for _handler: MSG_CALL_METHOD carries a String[] from Unity, and
     * MSG_SPLASH_NEXT advances the splash by one step.
     */
    public static final int MSG_CALL_METHOD = 1;
    public static final int MSG_SPLASH_NEXT = 2;

    /**
     * Bound to the main looper, so messages sent from timer or Unity threads are handled on the UI
     * thread.
     */
    Handler _handler = null;
    protected XRuqxSplash _splash = null;
    /**
     * Show type passed to the splash in onCreate; subclasses may change it before onCreate runs.
     */
    protected int _initSplashIdx = XRuqxSplash.SHOW_TYPE_LOGO;
    /**
     * Last known screen size in pixels; UpdateScreenSize compares against it to detect real
     * changes.
     */
    Point _screenSize = new Point(0, 0);
    /**
     * When true, permission results are forwarded to XRuqxPermissionUtil.
     */
    protected boolean _isDefaultPermission = true;
    /**
     * Set by DoRuqxSysShotWatch; while true, the media monitor is stopped in onPause and restarted
     * in onResume.
     */
    protected boolean _isMediaMonitor = false;
    /**
     * Read by SetWidowAttribute; only SetFullScreen sets it.
     */
    protected boolean _isCustomFullScreen = false; // 自定全屏

    // ---------------------------------------------------------------------------- override
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The handler is created first because SendMessage dereferences _handler and splash timers
        // may post to it.
        InitRuqxHandler();

        AndroidToUnity.SetActivity(this);
        super.onCreate(savedInstanceState);
        SetWidowAttribute();
        // init=true stores the size without notifying Unity, since Unity has not started yet.
        UpdateScreenSize(true);
        InitRuqxSplash();
        // Starts the logo step before Unity starts, so the logo covers the launch.
        ShowRuqxSplash(_initSplashIdx);

        AfterCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Unity is notified only if the measured size actually differs, for example after rotation
        // or a multi-window change.
        UpdateScreenSize(false);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        // Monitoring is paused with the activity and resumed in onResume only when watching is
        // enabled.
        if (_isMediaMonitor) {
            XRuqxMediaMonitor.instance().stopRuqxMediaMonitor();
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Immersive flags are reapplied here, on focus gain and after volume keys, because the
        // system can show the bars again in these cases.
        SetWidowAttribute();

        if (_isMediaMonitor)
        {
            XRuqxMediaMonitor.instance().startRuqxMediaMonitor();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The base result is returned unchanged; the volume keys only trigger a refresh of the
        // window flags.
        boolean result = super.onKeyUp(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                SetWidowAttribute();
                break;
        }
        return result;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            SetWidowAttribute();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    // ---------------------------------------------------------------------------- result, permission
    @Override
    public void onBackPressed()
    {
        // The base method is not called, so the back key does not finish the activity; Unity can
        // also route "OnBackPressed" here through OnRuqxHandlerCall.
        Log.i("yygx", "-->>onBackPressed");
    }

    @Override  // support, call back
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same _permissionGrantCb given to requestMultiPermissions receives the outcome.
        if (_isDefaultPermission)
        {
            XRuqxPermissionUtil.requestPermissionsResult(this, requestCode, permissions, grantResults, _permissionGrantCb);
        }
    }
    // -----------------------------------------------------------

    public XRuqxPermissionUtil.PermissionGrant _permissionGrantCb = new XRuqxPermissionUtil.PermissionGrant() {
        // Granted results are not acted on in this class.
        @Override
        public void onPermissionGranted(int requestCode) {
        }
    };
    // -----------------------------------------------------------
    protected void AfterCreate()
    {
        startUnity();
        // ACT_LOGO_HIDE has the value 2, which SetRuqxSplashShow reads as SHOW_TYPE_WARN. The
        // target therefore runs logo, logo hide, then warn. Passing true re-adds the splash layout
        // above the Unity view that startUnity just attached.
        ShowRuqxSplash(XRuqxSplash.ACT_LOGO_HIDE, true);
    }

    public void InitRuqxSplash()
    {
        _splash = new XRuqxSplash();
        _splash.InitXRuqxSplash(this);
    }

    /**
     * Shows or advances the splash without changing view order.
     */
    public void ShowRuqxSplash(int type) // SHOW_TYPE_CLOSE
    {
        ShowRuqxSplash(type, false);
    }

    /**
     * isSplash=true detaches and re-adds the splash layout so it sits above any views added since.
     * This does nothing if the splash was never created.
     */
    public void ShowRuqxSplash(int type, boolean isSplash) // SHOW_TYPE_CLOSE
    {
        if (_splash != null)
        {
            _splash.SetRuqxSplashShow(type);
            if (isSplash)
            {
                _splash.requestFocus();
            }
        }
    }

    /**
     * Can be called from any thread, since delivery happens on the main looper; InitRuqxHandler
     * must already have run. A null obj leaves message.obj unset.
     */
    public void SendMessage(int msg, Object obj)
    {
        Message message = Message.obtain();
        message.what = msg;
        if (obj != null)
        {
            message.obj = obj;
        }
        _handler.sendMessage(message);
    }

    /**
     * params[0] is the method name and the rest are arguments. The call returns at once, and the
     * work runs later on the main thread.
     */
    public void OnRuqxCallMethod(String[] params) // unity call it
    {
        SendMessage(MSG_CALL_METHOD, params);
    }

    /**
     * Unlike OnRuqxCallMethod, this runs synchronously on the caller's thread and returns a value.
     * An empty params array throws.
     */
    public String OnRuqxGetNativeData(String[] params)
    {
        String result = GetNativeData(params[0], params);
        return result;
    }

    protected String GetNativeData(String method, String[]params)
    {
        // Default for unknown data requests; subclasses override to return real values.
        return "";
    }

    // -----------------------------------------------------------
    void InitRuqxHandler()
    {
        // Guards against replacing the handler and losing queued messages.
        if (_handler == null)
        {
            _handler = new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    OnRuqxHandlerMessage(msg);
                }
            };
        }
    }

    /**
     * MSG_CALL_METHOD expects obj to be a String[] with the method name first. MSG_SPLASH_NEXT
     * ignores obj. Other codes are dropped.
     */
    protected void OnRuqxHandlerMessage(Message msg)
    {
        switch (msg.what)
        {
            case MSG_CALL_METHOD:
            {
                String[] params = (String [])msg.obj;
                OnRuqxHandlerCall(params[0], params);
                break;
            }
            case MSG_SPLASH_NEXT:
            {
                if (_splash != null)
                {
                    _splash.TryPlayNextAct();
                }
                break;
            }
        }
    }

    /**
     * Runs on the main thread. "GameReady" closes the splash by targeting the final hide step, and
     * unknown names are only logged.
     */
    protected void OnRuqxHandlerCall(String method, String[] params)
    {
        switch (method)
        {
            case "DoRequestPermission":
                OnRequestPermission(params);
                break;
            case "GameReady":
                ShowRuqxSplash(XRuqxSplash.SHOW_TYPE_CLOSE);
                break;
            case "OnBackPressed":
                onBackPressed();
                break;
            case "DoSysShotWatch":
                DoRuqxSysShotWatch(params);
                break;
            case "OnUnityAwakeExecute":
                OnUnityAwakeExecute();
                break;
            case "OnUnityStartExecute":
                OnUnityStartExecute();
                break;
            default:
                Log.i("yygx", method + "not support");
                break;
        }
    }
    /**
     * params[1] equal to "true" turns watching on; anything else, including null, turns it off. A
     * repeat of the current state returns early, so the monitor is never added or removed twice.
     * For example, ["DoSysShotWatch","true"] while off sets the flag and adds the monitor.
     */
    public void DoRuqxSysShotWatch(String[] params)
    {
        // sys shot detect
        if (params.length < 2)
            return;
        String action = params[1];
        boolean isWatch = (action != null && action.equals("true"));
        if (isWatch == _isMediaMonitor)
            return;
        // need to set to watch and watching states are different
        _isMediaMonitor = isWatch;
        if (isWatch)
        {
            // The monitor gets its context once, before its first add.
            if (!XRuqxMediaMonitor.instance().IsInitialized())
            {
                XRuqxMediaMonitor.instance().SetContext(AndroidToUnity.GetApplicationContent(), AndroidToUnity.GetActivity());
            }
            XRuqxMediaMonitor.instance().addRuqxMediaMonitor();
        }
        else
        {
            XRuqxMediaMonitor.instance().removeRuqxMediaMonitor();
        }
    }

    public void OnUnityAwakeExecute()
    {
        Log.i("yygx", "unity execute awake ...");
    }

    public void OnUnityStartExecute()
    {
        Log.i("yygx", "unity execute start ...");
    }

    /**
     * Expected layout is [method, title, tip, setting, permission...]. For example,
     * ["DoRequestPermission","T","Tip","Set","android.permission.CAMERA",""] requests only CAMERA.
     * With fewer than four entries, or no non-empty permissions, nothing is requested.
     */
    public void OnRequestPermission(String[] params)
    {
        int i;
        if (params.length < 4)
            return;
        String title = params[1];
        String tip = params[2];
        String setting = params[3];
        ArrayList<String> permissions = new ArrayList<String>();
        for ( i = 4; i < params.length; ++i )
        {
            String permission = params[i];
            if (permission == null || permission.isEmpty())
                continue;
            permissions.add(permission);
        }
        int len = permissions.size();
        if ( len == 0 )
            return;
        XRuqxPermissionUtil.requestMultiPermissions(
                this,
                _permissionGrantCb,
                permissions.toArray(new String[len]),
                title,
                tip,
                setting);
    }

    // ---------------------------------------------------------------------------- view(window) set
    public void SetFullScreen()
    {
        // Only sets the flag; it takes effect at the next SetWidowAttribute, such as on resume or
        // focus gain.
        _isCustomFullScreen = true;
    }

    /**
     * On API 28 and above, the window lays out into short-edge display cutouts; on older versions
     * nothing changes.
     */
    public void ApplyFullScreen()
    {
        Window window  = getWindow();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    public void SetWidowAttribute()
    {
        View decorView = getWindow().getDecorView();
        if (_isCustomFullScreen)
        {
            ApplyFullScreen();
        }
        SetViewUiVisibility(decorView);
    }

    public void SetViewUiVisibility(View view)
    {
        // The system UI flags come from XRuqxUtil.GetViewVisibility and hide the status and
        // navigation bars.
        SetSystemUiVisibility(view, XRuqxUtil.GetViewVisibility());
    }

    /**
     * addFlag is passed as Window.setFlags' values and clearFlag as its mask, so only bits in
     * clearFlag are changed. A null window is ignored.
     */
    public void SetWindowFlags(Window window, int addFlag, int clearFlag )
    {
        if (window == null)
            return;
        window.setFlags(addFlag, clearFlag);
    }

    private void SetSystemUiVisibility(View view, int option)
    {
        if (view == null)
            return;
        view.setSystemUiVisibility(option);
    }

    /**
     * The view fills its parent. It goes inside the Unity player view when one exists, otherwise
     * into the content layer, and gets the immersive flags itself.
     */
    public void AddViewToActivity(View view)
    {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (mUnityPlayer != null)
        {
            mUnityPlayer.addView(view, params);
        }
        else
        {
            this.addContentView(view, params);
        }
        SetViewUiVisibility(view);
    }

    public Rect GetUnityViewRect()
    {
        // Stays all zeros when the Unity player view does not exist.
        Rect rect = new Rect(0, 0, 0, 0);
        if (mUnityPlayer != null)
        {
            mUnityPlayer.getWindowVisibleDisplayFrame(rect);
        }
        return rect;
    }

    // ---------------------------------------------------------------------------- screen
    void UpdateScreenSize(boolean init)
    {
        // In multi-window or picture-in-picture the size comes from the configuration, otherwise
        // from the real display.
        Point point = XRuqxUtil.getScreenSize(this);
        if (init)
        {
            _screenSize.x = point.x;
            _screenSize.y = point.y;
            return;
        }
        // For example, rotating from 1080x2340 to 2340x1080 stores the new size and sends
        // OnScreenResize("2340","1080").
        if (!_screenSize.equals(point)) // changed
        {
            _screenSize.x = point.x;
            _screenSize.y = point.y;
            Log.i("yygx", "---->screen resize = " + _screenSize.x + "x" + _screenSize.y);
            AndroidToUnity.SendMessageToUnity("OnScreenResize", String.valueOf(_screenSize.x), String.valueOf(_screenSize.y));
        }
    }

    /**
     * Returns the stored Point itself, so a caller changing it changes the value used for later
     * comparisons.
     */
    public Point GetScreenSize()
    {
        return _screenSize;
    }
}

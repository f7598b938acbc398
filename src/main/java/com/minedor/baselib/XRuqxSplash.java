/*
 * Plays a short splash sequence over the Unity view. Steps run in order: logo appear, logo hide,
 * warn appear, warn hide. Callers set a target step with SetRuqxSplashShow, and TryPlayNextAct
 * advances one step at a time. Each appear or disappear starts an animation plus a Timer; the
 * timer marks the step finished and posts MSG_SPLASH_NEXT to the activity, whose main-thread
 * handler calls TryPlayNextAct again. This continues until the target is reached. Finishing the
 * warn hide step removes all views and resets the state.
 */
package com.minedor.baselib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class XRuqxSplash
{
    /**
     * Show types are requests from callers; the ACT_ values are the ordered steps 1 to 4 that
     * _actIdx and _targetActIdx hold.
     */
    public static final int SHOW_TYPE_CLOSE = 0;
    public static final int SHOW_TYPE_LOGO = 1;
    public static final int SHOW_TYPE_WARN = 2;
    public static final int ACT_LOGO = 1;
    public static final int ACT_LOGO_HIDE = 2;
    public static final int ACT_WARN = 3;
    public static final int ACT_WARN_HIDE = 4;
    /**
     * Indices into _scaleTypes: 3 is FIT_CENTER and 6 is CENTER_CROP.
     */
    public static final int FIT_CENTER = 3;
    public static final int CENTER_CROP = 6;

    /**
     * STATE_NONE and STATE_FINISHED allow the next step to start; STATE_APPEAR and STATE_DISAPPEAR
     * mean a step is still running.
     */
    static final int STATE_NONE = 0;
    static final int STATE_APPEAR = 1;
    static final int STATE_DISAPPEAR = 2;
    static final int STATE_FINISHED = 3;
    /**
     * The logo stays for half of this (1000 ms) and the warn image for all of it (2000 ms).
     */
    final static long STAY_MS = 2000;
    final static long TIMEOUT_MS = 20000;

    XRuqxPlayerActivity _activity = null;
    ImageView _imageView = null;
    FrameLayout _layout = null;
    DecelerateInterpolator _decelerateEase = new DecelerateInterpolator();
    AccelerateInterpolator _accelerateEase = new AccelerateInterpolator();

    int _playState = STATE_NONE;
    int _playIndex = 0;
    /**
     * _actIdx is the last step started; _targetActIdx is the step at which advancing stops.
     */
    int _actIdx = 0;
    int _targetActIdx = 0;

    /**
     * Hold the pending timeout so a newer step can cancel it before it fires.
     */
    TimerTask _task = null;
    Timer _timer = null;

    /**
     * Drawable names looked up by image index: 0 is the logo and 1 is the warn image.
     */
    String[] _imageNames = {"xsplash_logo", "xsplash_warn"};
    int _frameColor = Color.rgb(255, 255, 255);
    int _viewColor = Color.rgb(255, 255, 255);
    private static final ImageView.ScaleType _scaleTypes[] =
            {
                    ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER,
                    ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE
            };
    /**
     * Scale types for the logo and warn images, as indices 0 to 7 into _scaleTypes; -1 in
     * _scaleTypeLast means none has been applied yet.
     */
    int _scaleTypeFirst = FIT_CENTER;
    int _scaleTypeSecond = FIT_CENTER;
    int _scaleTypeLast = -1;

    public void InitXRuqxSplash(XRuqxPlayerActivity act)
    {
        // Must be called before any show, since layouts are created with and attached through
        // _activity.
        _activity = act;
    }

    public int GetPlayIndex()
    {
        return _playIndex;
    }
    /**
     * Detaches the layout and re-adds it last, so it is drawn above views added after it; this
     * does nothing before the first appear.
     */
    public void requestFocus()
    {
        if (_layout != null)
        {
            ViewGroup parentView = (ViewGroup)_layout.getParent();
            if (parentView != null)
            {
                parentView.removeView(_layout);
            }
            _activity.AddViewToActivity(_layout);
        }
    }

    public  void InitRuqxSplashIdx(int index)
    {
        // Steps at or below this index are treated as already played.
        _actIdx = index;
    }

    public  void InitRuqxSplashScaleType(int scaleLogo, int scaleWarn)
    {
        // Must be 0 to 7; other values throw ArrayIndexOutOfBoundsException when the image view is
        // set up.
        _scaleTypeFirst = scaleLogo;
        _scaleTypeSecond = scaleWarn;
    }

    public  void InitRuqxSplashColor(int frame, int view)
    {
        _frameColor = frame;
        _viewColor = view;
    }

    /**
     * An unknown type leaves the previous target unchanged. Nothing starts if the current step is
     * already at or past the target. For example, GameReady during the logo step raises the target
     * to 4, so the sequence runs on through warn and its hide without stopping.
     */
    public  void SetRuqxSplashShow(int type)
    {
        Log.i("xsplash", "set splash show " + type);
        switch (type)
        {
            // close: play on through the last hide
            case SHOW_TYPE_CLOSE:
                _targetActIdx = ACT_WARN_HIDE;
                break;

            // show logo: logo appear
            case SHOW_TYPE_LOGO:
                _targetActIdx = ACT_LOGO;
                break;

            // show warn dialog, logo appear, logo hide, warn appear
            case SHOW_TYPE_WARN:
                _targetActIdx = ACT_WARN;
                break;
        }
        if (_actIdx >= _targetActIdx)
            return;

        TryPlayNextAct();
    }

    /**
     * Advances at most one step per call, and only when no animation is in progress. The timeouts
     * chain the rest. With target 3, the calls play logo, logo hide, then warn, and a fourth call
     * returns because step 4 is past the target.
     */
    public  void TryPlayNextAct()
    {
        // The warn hide timeout has elapsed: all views are removed and the state reset, after
        // which _actIdx is left at ACT_LOGO_HIDE.
        if (_actIdx == ACT_WARN_HIDE)
        {
            ClearImageView();
            _actIdx = ACT_LOGO_HIDE;
            return;
        }
        if (!(_playState == STATE_NONE || _playState == STATE_FINISHED))
        {
            return;
        }
        int nextIdx = _actIdx + 1;
        if (nextIdx > _targetActIdx)
        {
            return;
        }
        _actIdx = nextIdx;
        switch (_actIdx)
        {
            case ACT_LOGO:
                PlayImageAppear(0);
                break;
            case ACT_LOGO_HIDE:
            case ACT_WARN_HIDE:
                PlayDisappear();
                break;
            case ACT_WARN:
                PlayImageAppear(1);
                break;
        }
    }

    public void ClearImageView()
    {
        Log.i("xsplash", ">>> ClearImageView");
        // Resets the step state and cancels any pending timeout before detaching views, so no
        // stale timer advances a cleared splash.
        _playState = STATE_NONE;
        _actIdx = 0;
        _targetActIdx = 0;
        StopTaskAndTimer();
        if (_layout == null)
            return;

        if (_imageView != null)
        {
            _layout.removeView(_imageView);
            _imageView = null;
        }
        ViewGroup parentView = (ViewGroup)_layout.getParent();
        if (parentView != null)
        {
            parentView.removeView(_layout);
        }
        _layout = null;
    }

    void PlayImageAppear(int index)
    {
        Log.i("xsplash", ">>> PlayImageAppear " + index);
        StopTaskAndTimer();
        // The layout is created once with the frame color. Later appears reuse it, detaching it
        // first because a view can have only one parent.
        if (_layout == null)
        {
            _layout = new FrameLayout(_activity);
            _layout.setBackgroundColor(_frameColor);
        }
        else
        {
            ViewGroup parentView = (ViewGroup)_layout.getParent();
            if (parentView != null)
            {
                parentView.removeView(_layout);
            }
        }
        _activity.AddViewToActivity(_layout);
        _layout.bringToFront();
        _layout.requestLayout();
        SetImage(index);
        // SetImage has just set _playIndex to index: the logo advances after 1000 ms and the warn
        // image after 2000 ms.
        if (_playIndex == 0)
        {
            StartTimeout(STAY_MS / 2);
        }
        else
        {
            StartTimeout(STAY_MS);
        }
    }

    void PlayDisappear()
    {
        Log.i("xsplash", ">>> PlayDisappear");

        // _imageView must exist, which holds because this step always follows an appear. The 200
        // ms timeout matches the fade-out length.
        StopTaskAndTimer();
        _playState = STATE_DISAPPEAR;
        AnimationSet animationSet = GetDispearAnimationSet();
        _imageView.startAnimation(animationSet);
        StartTimeout(200);
    }

    void SetImage(int index)
    {
        // The image view is created once. Its scale type is fixed from the first image and
        // switched only when a later image needs a different one. For example, with logo 3 and
        // warn 6, it starts FIT_CENTER and becomes CENTER_CROP for the warn image.
        if (_imageView == null)
        {
            _imageView = new ImageView(_activity);
            _imageView.setBackgroundColor(_viewColor);
            int scaleType;
            if (index == 0)
                scaleType = _scaleTypeFirst;
            else
                scaleType = _scaleTypeSecond;
            _scaleTypeLast = scaleType;
            _imageView.setScaleType(_scaleTypes[scaleType]);
            _layout.addView(_imageView);
        }
        else if (index > 0)
        {
            int scaleType = _scaleTypeSecond;
            if (scaleType != _scaleTypeLast)
            {
                _scaleTypeLast = scaleType;
                _imageView.setScaleType(_scaleTypes[scaleType]);
            }
        }
        _imageView.requestLayout();
        String name = _imageNames[index];
        _playIndex = index;
        // A missing drawable gives id 0; getImageFromResource then returns null and the view shows
        // no bitmap.
        int res = XRuqxUtil.getResourceID(_activity, "drawable", name);
        Bitmap bitmap = XRuqxUtil.getImageFromResource(_activity, res);
        _imageView.setImageBitmap(bitmap);
        _playState = STATE_APPEAR;
        if (index == 0)
        {
            AnimationSet animationSet = GetAppearAnimationSet(STAY_MS / 2, 0);
            _imageView.startAnimation(animationSet);
        }
        else
        {
            AnimationSet animationSet = GetAppearAnimationSet(STAY_MS, 1);
            _imageView.startAnimation(animationSet);
        }
    }

    /**
     * Each timeout gets its own Timer thread. run() executes there, so it only marks the step
     * finished and posts to the activity's main-thread handler, where TryPlayNextAct runs.
     */
    private void StartTimeout(long timeout)
    {
        StopTaskAndTimer();
        final XRuqxSplash refSelf = this;
        _task = new TimerTask() {
            @Override
            public void run() {
                Log.i("xsplash", "time out , playe next");
                refSelf._playState = STATE_FINISHED;
                _activity.SendMessage(XRuqxPlayerActivity.MSG_SPLASH_NEXT, 1);
            }
        };
        _timer = new Timer();
        _timer.schedule(_task, timeout);
    }

    /**
     * Cancelling both the task and the Timer keeps an earlier step's timeout from advancing the
     * sequence and ends the Timer's thread.
     */
    private void StopTaskAndTimer()
    {
        if (_task != null)
        {
            _task.cancel();
            _task = null;
        }
        if (_timer != null)
        {
            _timer.cancel();
            _timer = null;
        }
    }

    /**
     * Fades the image in over 300 ms with acceleration; fillAfter keeps it fully opaque after the
     * animation ends.
     */
    AnimationSet GetAppearAnimationSet(long duration, int type)
    {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        ScaleAnimation scaleAnimation;
        AnimationSet animationSet;
        if (type > 0)
        {
            scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            animationSet = new AnimationSet(true);
        }
        else
        {
            animationSet = new AnimationSet(true);
        }
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(_accelerateEase);
        return animationSet;
    }

    AnimationSet GetDispearAnimationSet()
    {
        // The set fades out over 200 ms with deceleration; fillAfter keeps the image invisible
        // until it is reused or removed.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(_decelerateEase);
        return animationSet;
    }
    Animation.AnimationListener _aniListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            _playState = STATE_FINISHED;
            Log.i("xsplash", "AnimationEnd");
            TryPlayNextAct();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    private class RuqxStayAnimation extends Animation
    {
        public RuqxStayAnimation()
        {
        }
    }
}

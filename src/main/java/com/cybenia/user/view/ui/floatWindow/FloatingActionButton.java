/*
 * Manages a draggable floating button that is added to the host activity's window through
 * WindowManager, with a delete bar shown at the top as a PopupWindow while dragging. Subclasses
 * supply the activity and the application context. attachFloatWindow must run first, because it
 * creates the view, the layout parameters and the screen size that the other methods use, and it
 * leaves the button removed until showFloatWindow adds it back. A touch becomes either a click,
 * which opens a web page built from config and role data, or a drag that ends in deletion over the
 * bar or in a snap to the nearer side edge. After a snap, a main-thread handler half-hides the
 * button after 1500 ms, and each half-hide arms a spin that repeats every five minutes until the
 * next touch-down.
 */
package com.cybenia.user.view.ui.floatWindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.cybenia.api.ApiClient;
import com.cybenia.base.tools.parmas.ConfigINIUtil;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.common.callback.ResultInfoCallBack;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.LoggerUtil;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.user.AldUserSDK;
import com.cybenia.user.view.activity.WebviewPageActivity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FloatingActionButton {

    /**
     * The inflated button view; it is both the window content and the target of the move, rotation
     * and visibility changes.
     */
    LinearLayout rootLayout;
    WindowManager windowManager;
    /**
     * Layout parameters shared by every position update; because gravity is START|TOP, x and y are
     * offsets from the top-left corner.
     */
    WindowManager.LayoutParams layoutParams;
    /**
     * The display size is captured once in attachFloatWindow and used by the clamps and the edge
     * targets.
     */
    private int screenW, screenH;

    /**
     * Raw screen coordinates of the finger and the window position at touch-down; a drag moves the
     * window by the finger's raw delta from these.
     */
    private float downX, downY;
    private int initX, initY;
    private boolean isDragging = false;
    private boolean onLeftEdge = true;       // 当前贴边：左或右
    private boolean isHalfHidden = false;     // 是否处于半隐藏
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The task reads onLeftEdge when it runs, not when it is created, so it hides toward the side
     * of the latest snap.
     */
    private final Runnable autoHideTask = () -> hideHalf(onLeftEdge);
    private static final long AUTO_HIDE_DELAY = 1500L;
    private ValueAnimator moveAnimator;
    /**
     * Set by hideHalf and read when a move animation ends, so the rotation schedule is armed once
     * per half-hide.
     */
    private boolean isStartFlotRun = false;

    private static final long ROTATION_INTERVAL = 5 * 60 * 1000; // 5分钟 (毫秒)
    private final Handler rotationHandler = new Handler(Looper.getMainLooper()); // 主线程Handler
    /**
     * It is cleared on every touch-down, which makes the next rotation tick stop the cycle instead
     * of spinning.
     */
    private boolean isRotationEnabled = false; // 控制旋转是否启用
    ObjectAnimator rotateAnim;
    long MOVE_THRESHOLD = 10L; //滑动阈值
    long touchStartTime; //触摸开始的时间
    long holdTime = 200; //视为点击的最长按住时长

    /**
     * The last red-dot value reported by the server; showRedDot does nothing while it is false.
     */
    private boolean isShowRedDot = false;
    private ImageView redDotLeft;
    private ImageView redDotRight;


    public abstract Activity mActivity();
    public abstract Context applicationContext();
    /**
     * 启动浮动窗
     */
    public void attachFloatWindow(boolean isVisible) {
        Logger.d("实例化悬浮窗, attachFloatWindow");
        windowManager = (WindowManager) applicationContext().getSystemService(Context.WINDOW_SERVICE);

        // 加载自定义布局 传入上下文 layoutId 和父布局 这里直接传null
        rootLayout = (LinearLayout) LayoutInflater.from(applicationContext()).inflate(
                applicationContext().getResources().getIdentifier("google_float_button", "layout", applicationContext().getPackageName()), null);

        // There are two dot views so that showRedDot can place the dot on the side facing the
        // screen's interior.
        redDotLeft =  rootLayout.findViewById(Utils.ResUtil.getResId(applicationContext(), "id", "ald_float_red_dot_l"));
        redDotRight = rootLayout.findViewById(Utils.ResUtil.getResId(applicationContext(), "id", "ald_float_red_dot_r"));

        rootLayout.setBackgroundColor(Color.TRANSPARENT);

        layoutParams = new WindowManager.LayoutParams();

        // A panel window needs the token of the activity's decor view, so this must run after that
        // view is attached to a window.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

        layoutParams.token = mActivity().getWindow().getDecorView().getWindowToken();

        // Not focusable, so the button does not take key focus from the activity; no-limits lets x
        // go negative for the half-hidden position.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // 使用WRAP_CONTENT 以内容自适应
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        layoutParams.x = 0;
        // The button starts at the left edge, 500 px down.
        layoutParams.y = 500;

        DisplayMetrics dm = applicationContext().getResources().getDisplayMetrics();
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;

        // The view is added here only to be removed by the hideFloatWindow call below, so the
        // button stays off screen until showFloatWindow runs.
        windowManager.addView(rootLayout, layoutParams);

        hideFloatWindow();

        // The popup is prepared up front; the move handler rebuilds it only when it is null.
        initPopupWindow();
        addTouchListener();

        // performClick in the touch listener reaches the wrapper installed by setOnClickListener.
        setOnClickListener(v -> {
            onClickFloat();
        });

    }

    private void addTouchListener() {
        // The listener is stored in floatTouchListener so that the touch-lock listener can restore
        // it.
        rootLayout.setOnTouchListener(floatTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stopping a running slide and the pending auto-hide lets the finger take
                        // over from any position in the middle of an animation.
                        cancelAnim();
                        handler.removeCallbacks(autoHideTask);
                        downX = ev.getRawX();
                        downY = ev.getRawY();
                        initX = layoutParams.x;
                        initY = layoutParams.y;
                        touchStartTime = System.currentTimeMillis();

                        isDragging = false;
                        // Disabling rotation here makes the next five-minute tick clear its own
                        // schedule instead of spinning.
                        isRotationEnabled = false;

                        // 如果点之前是半隐藏，先平滑拉回来
                        if (isHalfHidden) {
                            // This starts the slide back to the edge; isHalfHidden turns false
                            // only when that 180 ms slide ends.
                            showFull();
                        }
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (ev.getRawX() - downX);
                        int dy = (int) (ev.getRawY() - downY);
                        // A move past the threshold on either axis starts the drag; once dragging,
                        // every move follows the finger.
                        if (isDragging || Math.abs(dx) > MOVE_THRESHOLD || Math.abs(dy) > MOVE_THRESHOLD) {
                            hideRedDot();

                            isDragging = true;

                            // Both axes are clamped: with width 120 and height 120 on a 1080×2400
                            // screen, x stays in -120..1080 and y in 0..2280.
                            layoutParams.x = clampX(initX + dx);
                            layoutParams.y = clampY(initY + dy);

                            if (popupWindow == null) {
                                initPopupWindow();
                            }
                            if (!popupWindow.isShowing()) {
                                popupWindow.showAtLocation(mActivity().getWindow().getDecorView().getRootView(), Gravity.TOP, 0, 0);
                            }

                            // The button's top at or above the bar's bottom counts as over the
                            // bar, which is shown with the yellow icon.
                            if(viewOnScreenTop(v) <=  viewOnScreenBottom(frameLayoutTopView)) {
                                setPopupWindowBackground(0xffFFFF00);
                            }else {
                                setPopupWindowBackground(0xff000000);
                            }

                            try {
                                // A failed layout update is only printed, so a drag does not crash
                                // the app.
                                windowManager.updateViewLayout(rootLayout, layoutParams);
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return true;

                    case MotionEvent.ACTION_UP:
                        long holdTimes = System.currentTimeMillis() - touchStartTime;  //按住的时间
                        float offsetX = ev.getRawX() - downX;
                        float offsetY = ev.getRawY() - downY;

                        // A click needs no drag, a hold under 200 ms and less than 10 px of travel
                        // on both axes. A still press held longer falls to the release branch and
                        // just snaps. The click reaches the wrapper from setOnClickListener, which
                        // only reveals the button while it is still half hidden. That is the case
                        // during the 180 ms slide started at touch-down.
                        if (!isDragging && holdTimes < holdTime && Math.abs(offsetX) < MOVE_THRESHOLD && Math.abs(offsetY) < MOVE_THRESHOLD) {
                            //触摸事件,按住时长小于holdTime，偏移值小于阈值
                            //目前仅实现click事件，未实现longClick
                            rootLayout.performClick();
                            return true;
                        } else {
                            // 松手，自动贴边
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }

                            int topPopupWindow = viewOnScreenTop(v);
                            int bottomWindow = viewOnScreenBottom(frameLayoutTopView);
                            boolean conditionMet = topPopupWindow <= bottomWindow;

                            // Dropping over the bar removes the window; showFloatWindow can add it
                            // back later.
                            if (conditionMet) {
                                hideFloatWindow();
                                return true;
                            }
                            // The snap side is chosen by the button's centre: with width 120 on a
                            // 1080 screen, x 700 gives centre 760, which is not below 540, so the
                            // target is 960 and onLeftEdge becomes false.
                            int targetX = (layoutParams.x + rootLayout.getWidth() / 2 < screenW / 2) ? 0 : screenW - rootLayout.getWidth();
                            onLeftEdge = (targetX == 0);
                            // After the 200 ms snap, the auto-hide countdown restarts and the red
                            // dot reappears if the server asked for it.
                            animateToX(layoutParams.x, targetX, 200, () -> {
                                isHalfHidden = false;
                                scheduleAutoHide();
                                showRedDot();
                            });
                            return true;
                        }
                    default: return false;
                }
            }
        });

    }

    // Used by FloatDragTouchListener and FloatTouchLockListener.
    View.OnTouchListener floatTouchListener;
    /**
     * True while a release from the drag listener waits out its 1800 ms hide delay.
     */
    boolean isExitAnimStarted;

    /**
     * Sets both coordinates and pushes them to the window at once; WindowManager rejects the
     * update if the view is not attached.
     */
    void updateViewLayout(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.updateViewLayout(rootLayout, layoutParams);
    }

    // Snaps the button to the nearer side and schedules the auto-hide (a drop also clears the
    // half-hidden flag and shows the red dot).
    void adsorbAnim(MotionEvent event, View v) {
        int targetX = (layoutParams.x + rootLayout.getWidth() / 2 < screenW / 2) ? 0 : screenW - rootLayout.getWidth();
        onLeftEdge = (targetX == 0);
        animateToX(layoutParams.x, targetX, 200, this::scheduleAutoHide);
    }

    private void onClickFloat() {
        // Without role data there is no server or role id for the URL, so the click is ignored.
        if (AldUserSDK.getInstance().mRoleData == null)
            return;
        // The language comes from a string resource in the application context and falls back to
        // en when that string is empty.
        String language = GameSdkImpl.getInstance().mApplicationContext.getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_language"));
        if (TextUtils.isEmpty(language))
            language = "en";

        // 点击打开webview
        Intent callWebviewIntent = new Intent(applicationContext(), WebviewPageActivity.class);

        String floatUrl = ConfigINIUtil.getConfigValue(applicationContext(), ConfigKey.FLOAT_SDK_URL, "");
        // A missing or empty configured URL makes the click do nothing. Otherwise the red-dot
        // query is sent alongside opening the page, so the dot state is refreshed on each opening
        // click.
        if (floatUrl != null && !floatUrl.isEmpty()) {
            //调红点接口
            onRedDotState();
            // Parameters are appended directly after the configured URL, so that value must
            // already end with the separator that comes before token=.
            floatUrl += "token=" + AldUserData.getInstance().getToken()
                    + "&game_id=" + ConfigINIUtil.getConfigValue(applicationContext(), ConfigKey.GAME_GAMEID, "")
                    + "&server_id=" + AldUserSDK.getInstance().mRoleData.getServerId()
                    + "&role_id=" + AldUserSDK.getInstance().mRoleData.getRoleId()
                    + "&channel_id=" + ConfigINIUtil.getConfigValue(applicationContext(), ConfigKey.CHANNEL_ID, "")
                    + "&app_id=" + ConfigINIUtil.getConfigValue(applicationContext(), ConfigKey.APP_ID, "")
                    + "&lang=" + language;

            // 日志中隐藏token
            Logger.d("floatBtn, floatUrl: " + floatUrl.replaceAll("token=[^&]*", "token=***"));

            callWebviewIntent.putExtra("webview_url", floatUrl);
            callWebviewIntent.putExtra("IS_VIEW_FLOATING", true);
            mActivity().startActivity(callWebviewIntent);
        }
    }

    /**
     * Wraps the given listener so that a click on a half-hidden button only reveals it and
     * restarts the hide countdown 600 ms later.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // 包一层
        rootLayout.setOnClickListener(v -> {
            // 如果还是半隐藏，就先“点一下”把它拉回来
            if (isHalfHidden) {
                showFull();
                // 拉回来后稍等再自动隐藏
                handler.postDelayed(this::scheduleAutoHide, 600);
            } else {
                // 完全显示时，才触发你外部的点击业务逻辑
                listener.onClick(v);
            }
        });
    }

    public void hideFloatWindow() {
        // The work is posted to the UI thread, so callers on any thread can hide the button.
        mActivity().runOnUiThread( () -> {
            if (rootLayout != null) {
                rootLayout.setVisibility(View.GONE);
            }
            // Removal happens only while the view is attached, so a repeated call skips it; a
            // failed removal is only logged.
            if (rootLayout != null && rootLayout.isAttachedToWindow()) {
                try {
                    if (windowManager != null) {
                        windowManager.removeView(rootLayout);  // 移除视图（关键步骤）
                    }
                } catch (Exception e) {
                    Logger.d("移除悬浮窗失败");
                }
                Logger.d("hideFloatWindow");
            }
        });
    }

    public void showFloatWindow() {
        Logger.d("showFloatWindow， rootLayout： " + rootLayout);
        mActivity().runOnUiThread( () -> {
            // Does nothing before attachFloatWindow has created the view and the window manager.
            if (rootLayout != null && windowManager != null) {
                // 重新添加到WindowManager
                if (rootLayout.getParent() == null) {
                    windowManager.addView(rootLayout, layoutParams);
                    Logger.d("悬浮窗添加成功");
                } else {
                    Logger.d("悬浮窗已存在，跳过重复添加");
                    // A view that still has a parent is removed and added again, so the window
                    // takes the current layoutParams.
                    windowManager.removeView(rootLayout);
                    windowManager.addView(rootLayout, layoutParams);
                }

                Logger.d("showFloatWindow");
                rootLayout.setVisibility(View.VISIBLE);
                // Posting waits until the view has been laid out, so the hide timer starts after
                // the button is visible and hideHalf reads a real width.
                rootLayout.post(this::scheduleAutoHide);
            }
        });
    }

    // 限制x不越屏、y不越上下（可按需要放宽）
    private int clampX(int x) {
        // x may go one full width past the left edge (half-hiding uses minus half the width) and
        // up to screenW on the right; the width is 0 before the first layout.
        return Math.max(-rootLayout.getWidth(), Math.min(x, screenW));
    }
    private int clampY(int y) {
        // y keeps the whole button vertically inside the screen.
        return Math.max(0, Math.min(y, screenH - rootLayout.getHeight()));
    }

    // 安排自动隐藏
    private void scheduleAutoHide() {
        // Removing first keeps a single pending hide, so each call restarts the 1500 ms countdown.
        handler.removeCallbacks(autoHideTask);
        handler.postDelayed(autoHideTask, AUTO_HIDE_DELAY);
    }

    // 展开到完全显示
    private void showFull() {
        // Returns when the button is already fully shown, so a touch-down on a visible button does
        // not animate.
        if (!isHalfHidden) return;

        // Clearing the flag stops the cancelled half-hide slide from arming rotation, because its
        // end callback still fires on cancel.
        isStartFlotRun = false;

        // The button returns to the side it was snapped to.
        int targetX = onLeftEdge ? 0 : screenW - rootLayout.getWidth();

        animateToX(layoutParams.x, targetX, 180, () -> isHalfHidden = false);
    }


    private void hideHalf(boolean leftEdge) {
        //开始半隐动画
        isStartFlotRun = true;

        // The hide has two legs: 140 ms to the full edge position, then 260 ms to half off screen.
        // With width 120 that is 0 then -60 on the left, or 960 then 1020 on the right of a 1080
        // screen.
        int fullX = leftEdge ? 0 : screenW - rootLayout.getWidth();
        int halfW = rootLayout.getWidth() / 2;
        int halfX = leftEdge ? -halfW : screenW - rootLayout.getWidth() / 2; // 把宽度的一半露出来

        // 1) 从当前 → 完全贴边
        animateToX(layoutParams.x, fullX, 140, () -> {
            // 2) 从贴边 → 半隐藏
            animateToX(layoutParams.x, halfX, 260, () -> {
                // Set only after the second leg ends, so a touch during either leg sees a button
                // that is not yet half hidden.
                isHalfHidden = true;
            });
        });
    }

    private void animateToX(int startX, int endX, long duration, Runnable end) {
        // Only one move animation runs at a time; cancelling the old one still runs its end
        // listener and its callback.
        cancelAnim();
        moveAnimator = ValueAnimator.ofInt(startX, endX);
        moveAnimator.setDuration(duration);
        moveAnimator.setInterpolator(new FastOutSlowInInterpolator());
        moveAnimator.addUpdateListener(anim -> {
            // Each frame's value is applied through the view's message queue. A failed update, for
            // example after removal, cancels the animation.
            rootLayout.post(() -> {
                layoutParams.x = (int) anim.getAnimatedValue();
                try {
                    windowManager.updateViewLayout(rootLayout, layoutParams);
                }catch (Exception e) {
                    FLogger.e("float error, msg: " + e);
                    cancelAnim();
                    e.printStackTrace();
                }
            });
        });
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator a) {
                // Only the first animation to end after hideHalf sets the flag arms rotation,
                // because the flag is cleared right after.
                if (isStartFlotRun) {
                    isRotationEnabled = true;
                    scheduleStartRotation();
                }
                isStartFlotRun = false;

                // The callback runs after the flag is cleared, so a nested animateToX started from
                // it begins with the flag off.
                if (end != null) end.run();
            }
        });
        moveAnimator.start();
    }

    // 启动-周期性旋转
    private void scheduleStartRotation() {
        // Clearing every pending message on this handler keeps at most one rotation tick
        // scheduled.
        rotationHandler.removeCallbacksAndMessages(null);

        // 等待5分钟后再次执行
        rotationHandler.postDelayed(rotationRunnable, ROTATION_INTERVAL);
    }

    private final Runnable rotationRunnable = new Runnable() {
        @Override
        public void run() {
            // Each enabled tick spins the button once and schedules the next tick; a touch-down
            // disables it, and the cycle then ends at the next tick.
            if (isRotationEnabled) {
                startRotation();

                // 5分钟后再次执行
                scheduleStartRotation();
            } else {
                // 如果被禁用，停止所有任务
                rotationHandler.removeCallbacksAndMessages(null);
            }
        }
    };

    private void startRotation() {
        // A spin that is still running is cut short so the new one starts from 0 degrees.
        if (rotateAnim != null && rotateAnim.isRunning()){
            rotateAnim.cancel();  // 立即取消动画
        }

        Logger.d("float start rotation");
        // One full turn over 1000 ms at constant speed, applied to the view's rotation property.
        rotateAnim = ObjectAnimator.ofFloat(rootLayout, "rotation", 0f, 360f);
        rotateAnim.setDuration(1000);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.start();
        // Auto-cancel lets a later ObjectAnimator on the same target and property cancel this one.
        rotateAnim.setAutoCancel(true);
    }

    private void cancelAnim() {
        // Only moveAnimator is cancelled; the rotation animator is left running.
        if (moveAnimator != null && moveAnimator.isRunning()){
            moveAnimator.cancel();
        }
    }


//////////////////////////////关闭悬浮窗-start//////////////////////////////

    int viewOnScreenTop(View view) {
        // The top edge in screen pixels, used with viewOnScreenBottom for the over-the-bar test.
        int[] offset = new int[2];
        view.getLocationOnScreen(offset);

        return offset[1];
    }

    int viewOnScreenBottom(View view) {
        int[] offset = new int[2];
        view.getLocationOnScreen(offset);

        // The bottom edge is the screen top plus the view's current height.
        return offset[1] + view.getHeight();
    }

    /**
     * 初始化弹出视图
     */
    FrameLayout frameLayoutTopView;
    PopupWindow popupWindow;
    /**
     * Each call builds a new PopupWindow but reuses the delete-bar view, which is created only
     * once.
     */
    void initPopupWindow(){
        if (frameLayoutTopView==null){
            frameLayoutTopView = topLayout();
        }
        popupWindow = new PopupWindow(mActivity());
        popupWindow.setContentView(frameLayoutTopView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable( new BitmapDrawable() );
        popupWindow.setOutsideTouchable(false);

        popupWindow.setFocusable(true);
    }

    /**
     * 设置删除按钮背景色
     *  @param color 背景色
     */
    void setPopupWindowBackground(int color){
        int resId;

        if(color == 0xff000000){
            resId = Utils.ResUtil.getResId(applicationContext(), "drawable", "ald_delete_black");
        }else {
            resId = Utils.ResUtil.getResId(applicationContext(), "drawable", "ald_delete_yellow");
        }

        // Black selects the black icon and any other colour selects the yellow one. popupWindow
        // must already be built, since the image is found by the tag set in topLayout.
        ImageView view = popupWindow.getContentView().findViewWithTag("ald_delete_black_imageView");
        view.setImageResource(resId);
    }

    /**
     * 创建删除布局样式，代码创建
     *
     * @return
     */
    private FrameLayout topLayout() {
        // The tag is how setPopupWindowBackground finds this image later.
        ImageView view = new ImageView(mActivity());
        view.setTag("ald_delete_black_imageView");
        view.setPadding(0, 10, 0, 10);  // 添加边距
        view.setImageResource(Utils.ResUtil.getResId(applicationContext(),"drawable", "ald_delete_black"));

        FrameLayout frameLayout = new FrameLayout(mActivity());
        frameLayout.setBackgroundResource(Utils.ResUtil.getResId(applicationContext(), "drawable", "ald_rectangle_shape"));

        frameLayout.setAlpha(0.7f);
        // The bar's height is a sixteenth of the screen height and its width is the screen width
        // minus that height: on a 1080×2400 screen that is 930 by 150 px.
        int deleteViewHeight = getScreenHeight() / 16;

        // 删除图标是动态变化
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(getScreenWidth() - deleteViewHeight, deleteViewHeight);
        // 对齐删除 布局
        flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        frameLayout.setLayoutParams(flp);
        frameLayout.addView(view);
        return frameLayout;
    }

    private int getScreenWidth(){
        DisplayMetrics dm = mActivity().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    private int getScreenHeight(){
        DisplayMetrics dm = mActivity().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
//////////////////////////////关闭悬浮窗-end//////////////////////////////

    public void onRedDotState() {
        LoggerUtil.d("onRedDotState, roleData: " + AldUserSDK.getInstance().mRoleData);
        // Without role data no request is sent and the dots keep their state.
        if (AldUserSDK.getInstance().mRoleData == null)
            return;

        // Only a response with code 0 and non-null data is parsed; anything else is just logged.
        ApiClient.getInstance().apiRedDot(AldUserSDK.getInstance().mRoleData.getRoleId(), AldUserSDK.getInstance().mRoleData.getServerId(),
        new ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                if (result.code != 0) {
                    FLogger.e("onRedDotState,error: " + result.msg);
                    return;
                }
                if (result.data == null) {
                    FLogger.e("onRedDotState, data is null, error: " + result.msg);
                    return;
                }

                try {
                    JSONObject data = new JSONObject(result.data);
                    // A response without red_dot leaves the dots as they were; a value updates
                    // isShowRedDot and the dot views right away.
                    if (data.has("red_dot")) {
                        isShowRedDot = data.getBoolean("red_dot");
                        if (isShowRedDot) {
                            showRedDot();
                        }else {
                            hideRedDot();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed data leaves the current dot state unchanged.
                    FLogger.e("onRedDotState, data error: " + e.getMessage());
                }
            }
        });
    }

    private void showRedDot() {
        // Nothing is shown before attach or until the server has reported a red dot.
        if (redDotLeft == null || redDotRight == null || layoutParams == null || !isShowRedDot)
            return;

        LoggerUtil.d("showRedDot, layoutParams.x坐标: " + layoutParams.x);

        // On the left edge the right dot is shown, and on the right edge the left one, so the dot
        // faces the screen's interior.
        if (onLeftEdge) {
            redDotLeft.setVisibility(View.GONE);
            redDotRight.setVisibility(View.VISIBLE);
        } else {
            redDotLeft.setVisibility(View.VISIBLE);
            redDotRight.setVisibility(View.GONE);
        }
    }

    /**
     * Both dots are hidden, as happens when a drag starts.
     */
    private void hideRedDot() {
        if (redDotLeft == null || redDotRight == null)
            return;

        redDotLeft.setVisibility(View.GONE);
        redDotRight.setVisibility(View.GONE);
    }

    public void destroy() {
        // Stops the move animation, the pending auto-hide and all rotation ticks, then removes the
        // view if it still has a window token; any exception is only printed.
        try {
            cancelAnim();
            handler.removeCallbacks(autoHideTask);
            rotationHandler.removeCallbacksAndMessages(null);
            if (windowManager != null && rootLayout.getWindowToken() != null) {
                windowManager.removeView(rootLayout);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handler subclass whose constructors and overrides all call Handler's own implementations.
     */
    private static class FloatHandler extends Handler {

        public FloatHandler(@NonNull Looper looper) {
            super(looper);
        }

        public FloatHandler(@NonNull Looper looper, @Nullable Callback callback) {
            super(looper, callback);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

        }

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
        }

        @Override
        public boolean sendMessageAtTime(@NonNull Message msg, long uptimeMillis) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }
}

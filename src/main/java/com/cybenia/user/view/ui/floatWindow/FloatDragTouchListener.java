/*
 * Drag handler for the floating button that moves its window by half of the finger's in-view
 * travel and shows the top delete bar while dragging, tinting it when the button reaches it. It
 * reads and writes the button's package-visible fields (layoutParams, popupWindow,
 * frameLayoutTopView, rootLayout, handler, isExitAnimStarted) directly, so the button must be
 * attached before touches arrive. On release over the bar it removes the button's view. Otherwise
 * it flips the view's visibility and, 1800 ms later, hides it and runs the edge-snap animation.
 * Every event is reported as consumed.
 */
package com.cybenia.user.view.ui.floatWindow;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

class FloatDragTouchListener implements View.OnTouchListener{
    final FloatingActionButton floatButton;
    float mStartX;
    float mStartY;
    int oddOffsetX = 0;
    int oddOffsetY = 0;

    FloatDragTouchListener(FloatingActionButton floatButton) {
        this.floatButton = floatButton;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Clearing any leftover horizontal translation keeps the drawn position equal to
                // the layout position, which the delete-bar overlap test relies on.
                if(v.getTranslationX() != 0){
                    v.setTranslationX(0);
                }
                mStartX = event.getX();
                mStartY = event.getY();

                // The layout position at touch-down is kept so that ACTION_UP can tell a
                // near-stationary touch from a drag.
                oddOffsetX = floatButton.layoutParams.x;
                oddOffsetY = floatButton.layoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                if(v.getTranslationX() != 0){
                    v.setTranslationX(0);
                }
                // The popup is built on the first move if the button has not built it yet.
                if(floatButton.popupWindow==null){
                    floatButton.initPopupWindow();
                }
                if (!floatButton.popupWindow.isShowing()) {
                    floatButton.popupWindow.showAtLocation(floatButton.mActivity().getWindow().getDecorView().getRootView(), Gravity.TOP, 0, 0);
                }
                // The button counts as over the bar when its top is at or above the bar's bottom
                // edge, which selects the yellow icon; otherwise the black icon is shown.
                if(floatButton.viewOnScreenTop(v) <=  floatButton.viewOnScreenBottom(floatButton.frameLayoutTopView)){
                    //呈销毁状态
                    floatButton.setPopupWindowBackground(0xffFFFF00);
                }else {
                    //呈松开状态
                    floatButton.setPopupWindowBackground(0xff000000);
                }
                // 计算移动偏移量
                float moveX = event.getX();
                // These coordinates are relative to the view, and the lines below apply only half
                // of the difference from the down point: a finger 40 px right of it moves the
                // window 20 px right.
                float moveY = event.getY();

                // 将float偏移量转换为int，以便更新布局
                floatButton.layoutParams.x = (int) (floatButton.layoutParams.x + (moveX - mStartX) / 2);
                floatButton.layoutParams.y = (int) (floatButton.layoutParams.y + (moveY - mStartY) / 2);

                //更新floatButton View
                floatButton.updateViewLayout(floatButton.layoutParams.x, floatButton.layoutParams.y);
                break;
            case MotionEvent.ACTION_UP:
                if(floatButton.popupWindow!=null && floatButton.popupWindow.isShowing()){
                    floatButton.popupWindow.dismiss();
                }

                // A release within 20 px of the starting position on both axes is swallowed while
                // a delayed hide from an earlier release is still pending, so a second task is not
                // stacked on it.
                if( Math.abs(floatButton.layoutParams.x - oddOffsetX) <= 20 && Math.abs(floatButton.layoutParams.y - oddOffsetY) <= 20
                        && floatButton.isExitAnimStarted){
                    return true;
                }

                if(floatButton.viewOnScreenTop(v) <=  floatButton.viewOnScreenBottom(floatButton.frameLayoutTopView)){  //如果应用在浮窗位置显示了删除按钮
                    //删除逻辑
                    floatButton.windowManager.removeView(floatButton.rootLayout); //删除悬浮按钮
                }else {
                    //点击逻辑 先隐藏，在自动贴边
                    floatButton.rootLayout.setVisibility(floatButton.rootLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    floatButton.rootLayout.invalidate();
                    // Visibility is toggled rather than forced, so a second release can bring back
                    // a view the first one hid. The flag marks the 1800 ms delay window.
                    floatButton.isExitAnimStarted = true;
                    if (floatButton.handler != null) {
                        // When the delay ends, the flag clears, the view is hidden, and the snap
                        // starts from the layout position at that moment.
                        floatButton.handler.postDelayed(() -> {
                            floatButton.isExitAnimStarted = false;

                            floatButton.rootLayout.setVisibility(View.GONE);
                            floatButton.rootLayout.invalidate();

                            //悬浮窗自动回到屏幕边缘
                            floatButton.adsorbAnim(event, v);
                        },1800);
                    }

                }


                break;
        }
        return true;
    }
}

/*
 * Animator listener that locks the floating button against touch while an animation runs. It swaps
 * in a listener that consumes every event and disables the view. When the animation ends or is
 * cancelled, it restores the button's stored floatTouchListener.
 */
package com.cybenia.user.view.ui.floatWindow;

import android.animation.Animator;

class FloatTouchLockListener implements Animator.AnimatorListener{
    final FloatingActionButton floatButton;

    FloatTouchLockListener(FloatingActionButton floatButton) {
        this.floatButton = floatButton;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        //禁用悬浮窗触摸事件
        floatButton.rootLayout.setOnTouchListener((view, event) -> true);
        floatButton.rootLayout.setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        floatButton.rootLayout.setOnTouchListener(floatButton.floatTouchListener);
        floatButton.rootLayout.setEnabled(true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        floatButton.rootLayout.setOnTouchListener(floatButton.floatTouchListener);
        floatButton.rootLayout.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // A repeat keeps the consume-all listener in place.
        floatButton.rootLayout.setOnTouchListener((view, event) -> true);
        floatButton.rootLayout.setEnabled(true);
    }

}

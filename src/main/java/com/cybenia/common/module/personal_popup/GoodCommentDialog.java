/*
 * Title-less dialog whose layout is looked up by name at runtime through getIdentifier, so the
 * host app must have a layout resource with that name. A tap outside the dialog does not close it,
 * and its window background becomes transparent once it is shown. The screen-size helpers read the
 * display again on each call and cache the result in fields.
 */
package com.cybenia.common.module.personal_popup;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Window;

public class GoodCommentDialog extends Dialog {

    Context mContext;
    int popupWindowWidth,popupWindowHeight;//弹出对话框宽高
    int screenWidth,screenHeight;//设备屏幕宽高

    public GoodCommentDialog(Context context) {
        super(context);
        this.mContext = context;
        //无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置弹框无法点击区外关闭
        setCanceledOnTouchOutside(false);
        setContentView(context.getResources().getIdentifier("google_person_pop", "layout", context.getPackageName()));
    }

    @Override
    public void show() {
        // The transparent background is applied after super.show(), once the window exists.
        super.show();
        // 设置对话框背景透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Uses Display.getWidth and getHeight, which give the current display size in pixels.
     */
    public int getScreenWidth() {
        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        return screenWidth;
    }
    public int getScreenHeight() {
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        return screenHeight;
    }


    //是否竖屏
    public boolean isVertialScreen(Context context){
        // Any orientation other than landscape, including undefined, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

}

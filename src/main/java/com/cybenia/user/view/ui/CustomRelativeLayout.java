/*
 * A RelativeLayout that shows a line image while any of its direct EditText children has focus.
 * The two-argument constructor, which XML inflation uses, adds the image hidden and vertically
 * centred. onFinishInflate then gives each direct EditText child a focus listener that shows the
 * image on focus and hides it on blur. Only that constructor creates the image.
 */
package com.cybenia.user.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cybenia.common.util.Utils;

public class CustomRelativeLayout extends RelativeLayout {
    private ImageView imageView;
    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        imageView=new ImageView(context);
        imageView.setBackgroundResource(Utils.ResUtil.getResId(context, "drawable", "gowan_login_register_org_line"));
        imageView.setVisibility(INVISIBLE);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the image is centred vertically; no other rule positions
        // it relative to the other children.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
        addView(imageView,layoutParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Only direct children are checked, so an EditText nested in an inner layout gets no
            // listener. Any focus listener a child already had is replaced.
            if (view instanceof EditText){
                ((EditText) view).setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            imageView.setVisibility(VISIBLE);
                        } else {
                            imageView.setVisibility(INVISIBLE);
                        }
                    }
                });
            }
        }
    }
}

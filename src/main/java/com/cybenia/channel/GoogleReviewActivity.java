/*
 * Shows a star-rating dialog with the app's own icon and name, and a tips line whose last four
 * characters are underlined. Tapping one to three stars clears isGoogleReview, and tapping four or
 * five sets it; each star handler repaints all five stars and turns the submit button green.
 * Submit stores a boolean under "google_review_submit", then either asks AldUserSDK to open the
 * app store page and finishes once that succeeds, or finishes at once. Views and the layout are
 * found by name through ResUtil, while the star and button images use R ids directly.
 */
package com.cybenia.channel;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.cybenia.common.util.Utils.ResUtil;
import com.cybenia.common.util.Utils.SpUtils;
import com.cybenia.common.callback.ExtendCallBack;
import com.cybenia.user.AldUserSDK;
import com.demo.google.R;

/**
 * @desc 谷歌评分弹窗
 */
public class GoogleReviewActivity extends Activity implements  View.OnClickListener{
   // 标题
    private TextView title;
    // 标题logo
    private ImageView titleIcon;
    // 提交内容
    private Button submit;
    // 取消弹窗
    private Button cancel;
    // 游戏logo
    private ImageView iconImage;
    // 游戏名称
    private TextView appNameText;
    // 1-5星 点击方式
    private ImageView star1, star2, star3, star4, star5;
    // 提示文字
    private TextView tipsText;
    // 判断用户评分是否跳转到谷歌商店评论
    private boolean isGoogleReview;

    // 页面高度不足时调整高度百分比
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, whether focus is gained or lost.
        super.onWindowFocusChanged(hasFocus);
        // The layout's root must be a PercentRelativeLayout for this lookup and the cast of its
        // params below.
        PercentRelativeLayout rootView = findViewById(ResUtil.getResId(this, "id", "google_review_root_view"));
        // When the laid-out root is 500 px tall or less, its height percent is set so that it
        // comes to 500 px: on a screen 1080 px high this is 500/1080, about 0.463.
        if (rootView.getHeight() <= 500) {
            PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) rootView.getLayoutParams(); // 转换成可以设置的布局参数
            PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo(); // 获取到参数的百分比参数
            // The float cast forces float division; integer division of 500 by 1080 would give 0.
            info.heightPercent = (float) 500 / getResources().getDisplayMetrics().heightPixels; // 修改高度的百分比
            Log.d("重新设置布局参数", String.valueOf(info.heightPercent));
            // The percent info is changed in place on the params object; setting the params back
            // and requesting a layout make the new value take effect.
            rootView.setLayoutParams(params); // 设置回去
            rootView.requestLayout();
        }
        // The height is logged before the requested layout has run, so it still shows the old
        // value.
        Log.d("rootView.getHeight()", String.valueOf(rootView.getHeight()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come after setContentView, because findViewById only finds views in the
        // inflated content.
        this.setContentView(ResUtil.getResId(this, "layout", "google_review_activity"));
        initView();
        PackageManager packageManager = this.getPackageManager();
        try {
            // 得到app图标信息
            ApplicationInfo info = packageManager.getApplicationInfo(this.getPackageName(), 0);

            // Icon and label come from this app's own package; if the lookup fails, the exception
            // is only printed and the views keep their layout defaults.
            Drawable icon = info.loadIcon(packageManager);
            iconImage.setImageDrawable(icon);

            String appName = (String) info.loadLabel(packageManager);
            appNameText.setText(appName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds every view by resource name and wires all click listeners; it relies on the layout
     * having been set already.
     */
    private void initView() {
        title = findViewById(ResUtil.getResId(this, "id", "google_review_title"));
        titleIcon = findViewById(ResUtil.getResId(this, "id", "google_review_title_icon"));
        submit = findViewById(ResUtil.getResId(this, "id", "google_review_submit"));
        cancel = findViewById(ResUtil.getResId(this, "id", "google_review_cancel"));
        iconImage = findViewById(ResUtil.getResId(this, "id", "google_review_icon"));
        appNameText = findViewById(ResUtil.getResId(this, "id", "google_review_appname"));
        star1 = findViewById(ResUtil.getResId(this, "id", "google_review_star1"));
        star2 = findViewById(ResUtil.getResId(this, "id", "google_review_star2"));
        star3 = findViewById(ResUtil.getResId(this, "id", "google_review_star3"));
        star4 = findViewById(ResUtil.getResId(this, "id", "google_review_star4"));
        star5 = findViewById(ResUtil.getResId(this, "id", "google_review_star5"));
        tipsText = findViewById(ResUtil.getResId(this, "id", "google_review_tips"));
        // A transparent highlight keeps a tap on the clickable span from painting a coloured
        // background.
        tipsText.setHighlightColor(this.getResources().getColor(android.R.color.transparent));
        // 提示文字末尾 4 个字符加下划线并改变颜色
        String learnMore = getString(ResUtil.getResId(this, "string", "google_review_tips")) + getString(ResUtil.getResId(this, "string", "lp_review_learn_more"));
        // The tips text and the learn-more text are joined into one string before the span is
        // applied.
        SpannableString ss = new SpannableString(learnMore);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setUnderlineText(true);//显示下划线
                ds.setColor(Color.parseColor("#5F6368"));//改变颜色
            }

            @Override
            public void onClick(View widget) {
            }
        };
        // The joined text must have at least four characters, or the start index goes negative and
        // setSpan throws; the span's onClick is empty, so the link only changes the look of the
        // text.
        ss.setSpan(clickableSpan, learnMore.length() - 4, learnMore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipsText.setText(ss);

        // The title is fixed text, not taken from a string resource.
        title.setText("Google Play");
        titleIcon.setImageDrawable(this.getDrawable(ResUtil.getResId(this, "drawable", "ald_review_logo_google")));
        // 提交内容 点击
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 记录已提交评分
                SpUtils.setBooleanValue(GoogleReviewActivity.this,"google_review_submit",true);
                // isGoogleReview starts false, so submitting before any star is tapped finishes
                // the dialog as a low rating would; the submit flag is stored whatever the rating.
                if (isGoogleReview) {
                    // 前往谷歌商店评论
                    AldUserSDK.getInstance().transferToAppStore(GoogleReviewActivity.this, new ExtendCallBack() {
                        @Override
                        public void onFailed() {
                        }

                        @Override
                        public void onSuccess() {
                            // The dialog closes only when the store transfer reports success;
                            // onFailed is empty, so on failure it stays open.
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        });
        // 取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 给第一颗星
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One to three stars keep the user in the app when they submit; every star handler
                // sets all five images, so whatever was selected before is overwritten.
                isGoogleReview = false;
                submit.setBackgroundResource(R.drawable.google_review_corner_submit_green);
                submit.setTextColor(Color.WHITE);
                cancel.setText(R.string.ald_cancel);
                star1.setImageResource(R.drawable.google_review_star_green);
                star2.setImageResource(R.drawable.google_review_star_gray);
                star3.setImageResource(R.drawable.google_review_star_gray);
                star4.setImageResource(R.drawable.google_review_star_gray);
                star5.setImageResource(R.drawable.google_review_star_gray);
            }
        });
        // 给第二颗星
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as one star, with the first two stars green.
                isGoogleReview = false;
                submit.setBackgroundResource(R.drawable.google_review_corner_submit_green);
                submit.setTextColor(Color.WHITE);
                cancel.setText(R.string.ald_cancel);
                star1.setImageResource(R.drawable.google_review_star_green);
                star2.setImageResource(R.drawable.google_review_star_green);
                star3.setImageResource(R.drawable.google_review_star_gray);
                star4.setImageResource(R.drawable.google_review_star_gray);
                star5.setImageResource(R.drawable.google_review_star_gray);
            }
        });
        // 给第三颗星
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as one star, with the first three stars green.
                isGoogleReview = false;
                submit.setBackgroundResource(R.drawable.google_review_corner_submit_green);
                submit.setTextColor(Color.WHITE);
                cancel.setText(R.string.ald_cancel);
                star1.setImageResource(R.drawable.google_review_star_green);
                star2.setImageResource(R.drawable.google_review_star_green);
                star3.setImageResource(R.drawable.google_review_star_green);
                star4.setImageResource(R.drawable.google_review_star_gray);
                star5.setImageResource(R.drawable.google_review_star_gray);
            }
        });
        // 给第四颗星
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Four or five stars send the user to the app store on submit.
                isGoogleReview = true;
                submit.setBackgroundResource(R.drawable.google_review_corner_submit_green);
                submit.setTextColor(Color.WHITE);
                cancel.setText(R.string.ald_cancel);
                star1.setImageResource(R.drawable.google_review_star_green);
                star2.setImageResource(R.drawable.google_review_star_green);
                star3.setImageResource(R.drawable.google_review_star_green);
                star4.setImageResource(R.drawable.google_review_star_green);
                star5.setImageResource(R.drawable.google_review_star_gray);
            }
        });
        // 给第五颗星
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as four stars, with all five stars green.
                isGoogleReview = true;
                submit.setBackgroundResource(R.drawable.google_review_corner_submit_green);
                submit.setTextColor(Color.WHITE);
                cancel.setText(R.string.ald_cancel);
                star1.setImageResource(R.drawable.google_review_star_green);
                star2.setImageResource(R.drawable.google_review_star_green);
                star3.setImageResource(R.drawable.google_review_star_green);
                star4.setImageResource(R.drawable.google_review_star_green);
                star5.setImageResource(R.drawable.google_review_star_green);
            }
        });
    }

    /**
     * Empty; each button and star gets its own listener in initView, and the activity is not set
     * as a listener anywhere in this class.
     */
    @Override
    public void onClick(View view) {
    }

}

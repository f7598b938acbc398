/*
 * Builds and shows the review dialog. init stores the activity and dialog in static fields, shows
 * a GoodCommentDialog, and wires up the content image and the close button. For type
 * "positive_reviews", the first image tap calls GameSdkImpl.launchReviewFlow; a later tap
 * dismisses the dialog and, if a gift code is set, opens GiftCodeActivity 200 ms later. A
 * non-empty url is opened with ACTION_VIEW on any tap. The close button dismisses the dialog and
 * offers the gift-code page the same way, but only after a review tap. Static helpers poll window
 * touchability, pick a gallery image and load a background image from a URL.
 */
package com.cybenia.common.module.personal_popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.activity.GiftCodeActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GoodCommentView extends LinearLayout implements View.OnClickListener {
    /**
     * Static and also read by GoodCommentDismissListener; each init replaces it, so only the
     * latest dialog is referenced.
     */
    static GoodCommentDialog goodCommentDialog;
    ImageView good_common_img, click_back;
    /**
     * Static, so every listener uses the activity stored by the most recent init.
     */
    static Activity mActivity;
    ExecutorService executorService;
    /**
     * Counts review-image taps for this view; the gift-code page is offered only once it is above
     * 0.
     */
    int clickNum = 0; // 内容图片的点击次数

    public GoodCommentView(Context context) {
        super(context);
    }

    public GoodCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GoodCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run on the main thread because it creates and shows a dialog. GoodComment passes a null
     * bitmap, which leaves the image empty. The ids are looked up by name, so the dialog layout
     * must contain good_common_img and good_common_cancel, or findViewById returns null.
     */
    public void init(final Activity activity, Bitmap bitmap) {
        mActivity = activity;
        executorService = Executors.newCachedThreadPool();
        // Reset so that each new dialog starts with the review flow not yet launched.
        clickNum = 0;
        goodCommentDialog = new GoodCommentDialog(mActivity);
        goodCommentDialog.setCanceledOnTouchOutside(false);
        goodCommentDialog.setCancelable(true);
        goodCommentDialog.show();

        good_common_img = goodCommentDialog.findViewById(Utils.ResUtil.getResId(activity, "id", "good_common_img"));
        good_common_img.setImageBitmap(bitmap);
        click_back = goodCommentDialog.findViewById(Utils.ResUtil.getResId(activity, "id", "good_common_cancel"));
        // Keeps the close button drawn above the content image.
        click_back.bringToFront();
        good_common_img.setOnClickListener(new OnClickListener() {
            //内容图片点击事件
            @Override
            public void onClick(View view) {
                Logger.d("点击-个性化弹窗内容页面");
                if (!TextUtils.isEmpty(GoodCommentInfo.getInstance().getType())) {
                    if (GoodCommentInfo.getInstance().getType().equals("positive_reviews")) { // 正面评论
                        // Example: the first tap sets clickNum to 1 and launches the review flow;
                        // the second tap dismisses the dialog and may open the gift-code page.
                        if (clickNum == 0) {
                            clickNum++;
                            GameSdkImpl.getInstance().launchReviewFlow(mActivity);
                        } else if (clickNum > 0) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    goodCommentDialog.dismiss();
                                }
                            });
                            if (!TextUtils.isEmpty(GoodCommentInfo.getInstance().getGiftCode())) {
                                Logger.d("GoodCommentInfo.getInstance().getGiftCode():" + GoodCommentInfo.getInstance().getGiftCode());
                                Handler handler = new Handler(Looper.getMainLooper());
                                // Posted 200 ms later on the main looper, after the dismiss queued
                                // just above.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 在主线程中执行的操作
                                        Intent intent = new Intent(mActivity, GiftCodeActivity.class);
                                        mActivity.startActivity(intent);
                                    }
                                }, 200);
                            }
                        }
                    }
                    Logger.d("GoodCommentInfo.getInstance().getType():" + GoodCommentInfo.getInstance().getType());
                }
                // This runs for every type, including positive_reviews, so with a url set one tap
                // can both launch the review flow and open the link.
                if (!TextUtils.isEmpty(GoodCommentInfo.getInstance().getUrl())) {
                    Uri uri = Uri.parse(GoodCommentInfo.getInstance().getUrl());
                    Intent googleIntent = new Intent(Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(googleIntent);
                    goodCommentDialog.dismiss();
                }

            }
        });
        //关闭按钮点击事件
        click_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("点击-个性化弹窗关闭按钮");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goodCommentDialog.dismiss();
                    }
                });
                // On close, the gift-code page is offered only if an earlier image tap started the
                // review flow.
                if (clickNum > 0 && !TextUtils.isEmpty(GoodCommentInfo.getInstance().getGiftCode())) {
                    Logger.d("GoodCommentInfo.getInstance().getGiftCode():" + GoodCommentInfo.getInstance().getGiftCode());
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 在主线程中执行的操作
                            Intent intent = new Intent(mActivity, GiftCodeActivity.class);
                            mActivity.startActivity(intent);
                        }
                    }, 200);
                }
            }
        });
    }


    /**
     * Empty; clicks are handled by the listeners set in init.
     */
    @Override
    public void onClick(View v) {
    }

    //传入activity，判断是否可操作，如可操作执行传入的方法
    public static void waitUntilTouchable(Activity activity, final Runnable onReady) {
        final Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    Log.e("TouchableWatcher", "Activity 已结束，停止检测");
                    return;
                }

                boolean touchable = isWindowTouchable(activity);
                Log.d("TouchableWatcher", "窗口是否可触摸: " + touchable);

                if (touchable) {
                    Log.d("TouchableWatcher", "检测到 Activity 可触摸，执行 action()");
                    onReady.run();
                } else {
                    // 1.5 秒后再检测
                    handler.postDelayed(this, 1500);
                }
            }
        }, 1500);
    }

    // 判断当前 Activity 是否设置了 FLAG_NOT_TOUCHABLE
    private static boolean isWindowTouchable(Activity activity) {
        // Tests FLAG_NOT_TOUCHABLE in the window's layout flags; a result of zero means touches
        // are accepted.
        return (activity.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }


    // 相册选图页面
    public static class UploadImageView extends Activity {
        public static UploadImageView instance;

        /**
         * 调用本地相册
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent getImage = new Intent(Intent.ACTION_PICK, null);
            getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(getImage, 0);
            // Set after the picker is launched; the static reference stays after finish until
            // another instance replaces it.
            instance = this;
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // If no intent comes back, for example after backing out of the picker, the activity
            // just finishes; requestGift runs only when an intent is returned.
            if (data == null) {
                this.finish();
            } else {
                requestGift();
                this.finish();
            }
        }


    }

    private static void requestGift() {
    }

    /**
     * 设置bg背景图片
     *
     */
    public static class ImageBackgroundLoader {
        /**
         * Downloads in an AsyncTask background thread with HttpURLConnection and decodes the
         * stream with BitmapFactory. Any exception, or data BitmapFactory cannot decode, yields
         * null and leaves the background unchanged. onPostExecute runs on the main thread, so the
         * view is only changed there. Call this from the main thread.
         */
        public static void setBackgroundFromUrl(final ImageView imageView, String imageUrl) {
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... voids) {
                    try {
                        URL url = new URL(imageUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                        return bitmap;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
                        imageView.setBackground(drawable);
                    }
                }
            }.execute();
        }
    }
}

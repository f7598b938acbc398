/*
 * Fetches a personalized pop-up configuration from the server, stores its fields in the
 * GoodCommentInfo singleton, and schedules the good-comment view once the background image has
 * downloaded. Control runs from checkPop to positiveReview, then through the image preload to a
 * delayed main-thread runnable that calls goGoodComment, all gated by the isShow flag that
 * checkPop raises. When a limit count is set, goGoodComment keeps a per-user display count and
 * window start in the "now_date" preferences and stops showing once the count reaches the limit
 * within 24 hours. closeGoodComment cancels any display still waiting on the handler.
 */
package com.cybenia.common.module.personal_popup;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.callback.ResultInfoCallBack;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.ImageDownloader;
import com.cybenia.common.util.LoggerUtil;
import com.cybenia.sdk.model.AldUserData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个性化弹窗判断
 */
public class PopPersonal {
    /**
     * Lazily created by getInstance; the delayed runnable in positiveReview builds a separate
     * instance of its own instead of using this one.
     */
    private static PopPersonal instance;
    private GoodCommentView goodCommentView;
    /**
     * Start of the current 24-hour display window in epoch milliseconds, loaded from and written
     * back to preferences per user; 0 means none was recorded.
     */
    long displayStartTime;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    long oneDay = 24 * 60 * 60 * 1000; // 1天的毫秒数
    /**
     * Displays within the current window; reset to 0 when the window has expired.
     */
    int numberOfTimesDisplayed = 0;
    /**
     * Gate for positiveReview: false until checkPop gets a code 0 response with data, and set back
     * to false when goGoodComment finds the limit reached.
     */
    boolean isShow = false;
    /**
     * Bound to the main looper so delayed displays run on the UI thread whichever thread the image
     * callback used.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private PopPersonal() {
    }

    /**
     * Creates the shared instance on the first call, without locking.
     */
    public static PopPersonal getInstance() {
        if (instance == null) {
            instance = new PopPersonal();
        }
        return instance;
    }

    /**
     * On code 0 with non-null data, only keys present in the JSON overwrite GoodCommentInfo, so
     * absent keys keep their earlier values; positiveReview then gets the login delay.
     */
    public void checkPop(Activity activity, String aldProductId, String aldChannelId, String userUuid) {

        ApiClient.getInstance().apiPopup(aldProductId, aldChannelId, userUuid, new ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                if(resultInfo.code == 0){
                    String jb = resultInfo.data;
                    if(jb == null){
                        Logger.d("个性化弹窗-返回数据为空:"+resultInfo.msg);
                        return;
                    }
                    // Raised before parsing, so it stays true even if the JSON below fails to
                    // parse and nothing is scheduled.
                    isShow = true;
                    JSONObject jbData;
                    try {
                        jbData = new JSONObject(jb);
                        FLogger.d("个性化弹窗-返回数据jbData为:" + jbData);
                        if (jbData.has("condition")) {
                            JSONObject conditionObj = jbData.optJSONObject("condition");
                            // optJSONObject returns null when "condition" is not an object, and
                            // the condition fields are then skipped.
                            if (conditionObj != null && conditionObj.has("login")) {
                                // A missing or non-numeric "login" value yields -1, which
                                // positiveReview treats as do not show.
                                GoodCommentInfo.getInstance().setDisplayAfterLogin(conditionObj.optInt("login", -1));
                            }
                            if (conditionObj != null && conditionObj.has("pay")) {
                                GoodCommentInfo.getInstance().setDisplayAfterPay(conditionObj.optInt("pay", -1));
                            }
                        }
                        if (jbData.has("limit_count")) {
                            GoodCommentInfo.getInstance().setLimitCount(jbData.optInt("limit_count"));
                        }
                        if (jbData.has("bg_image")) {
                            GoodCommentInfo.getInstance().setBgImage(jbData.optString("bg_image"));
                        }
                        if (jbData.has("url")) {
                            GoodCommentInfo.getInstance().setUrl(jbData.optString("url"));
                        }
                        if (jbData.has("type")) {
                            GoodCommentInfo.getInstance().setType(jbData.optString("type"));
                        }
                        if (jbData.has("gift_code")) {
                            GoodCommentInfo.getInstance().setGiftCode(jbData.optString("gift_code"));
                        }
                        //即将开启个性化
                        positiveReview(activity, GoodCommentInfo.getInstance().getDisplayAfterLogin());
                    } catch (JSONException e) {
                        // A parse failure only prints the trace; positiveReview is not reached.
                        e.printStackTrace();
                    }
                }else{
                    Logger.d("个性化弹窗接口-返回code:"+resultInfo.msg);
                }
            }
        });
    }

    /**
     * 好评引导
     *
     * @param activity 当前的Activity
     * @param minutes  延迟展示的分钟数，-1 表示不展示
     */
    public void positiveReview(final Activity activity, final int minutes) {
        if(!isShow){
            LoggerUtil.d("positiveReview is close.");
            return;
        }
        if(minutes == -1){
            return;
        }

        // Display happens only when a background image URL is set; without one nothing is
        // scheduled.
        if(!TextUtils.isEmpty(GoodCommentInfo.getInstance().getBgImage())){
            final String imageUrl = GoodCommentInfo.getInstance().getBgImage();
            ImageDownloader.getInstance().preload(imageUrl, new ImageDownloader.DownloadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    Logger.d("个性化图片下载完毕，准备展示弹窗");
                    // 发起好评激活恢复
                    final long delayTime = minutes * 60 * 1000L;
                    // Example: minutes = 5 gives 5 * 60 = 300, then 300 * 1000L = 300000 ms; the
                    // long literal makes the last multiply long.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoggerUtil.d("goodComment-发起好评激活");
                            // The fields goGoodComment sets (the view, counters, isShow) belong to
                            // this new instance, not to the one returned by getInstance.
                            PopPersonal popPersonal = new PopPersonal();
                            popPersonal.goGoodComment(activity, bitmap);
                        }
                    }, delayTime);
                }

                @Override
                public void onFail() {
                    // Failure is only logged; no display is scheduled.
                    Logger.e("个性化图片下载失败");
                }
            });
        }
    }

    /**
     * Shows the view either without limit (limit count 0, nothing recorded) or under a per-user
     * cap per 24-hour window kept in the "now_date" preferences.
     */
    public void goGoodComment(final Activity activity, Bitmap bitmap) {
        sharedPreferences = activity.getSharedPreferences("now_date", android.content.Context.MODE_PRIVATE);
        long currentTimeMillis;
        if (GoodCommentInfo.getInstance().getLimitCount() == 0) {
            // 为0代表不限制显示次数
            LoggerUtil.d("goodComment-显示次数为无限次");
            goodCommentView = new GoodCommentView(activity);
            goodCommentView.init(activity, bitmap);
        } else {
            LoggerUtil.d("goodComment-显示次数有限");
            // Counts are kept per user id; all callers without an id share the "default" keys.
            String userId = AldUserData.getInstance().getUserId();
            if (userId == null || userId.isEmpty()) {
                userId = "default";
            }
            String displayStartTimeKey = "display_start_time_" + userId;
            String numberOfTimesDisplayedKey = "number_of_times_displayed_" + userId;
            editor = sharedPreferences.edit();
            displayStartTime = sharedPreferences.getLong(displayStartTimeKey, 0);
            numberOfTimesDisplayed = sharedPreferences.getInt(numberOfTimesDisplayedKey, 0);
            LoggerUtil.d("UserId=" + userId + " Personalized pop-up displayed times：" + numberOfTimesDisplayed);
            currentTimeMillis = System.currentTimeMillis(); // 当前时间戳
            long thresholdTime = displayStartTime + oneDay; // 计算时间戳的阈值，即 displayStartTime + 1 天
            // 判断曝光时间是否已经过了一天
            if (displayStartTime == 0 || currentTimeMillis >= thresholdTime) {
                // Example: stored start T and now T + 25 h passes T + 24 h, so the window restarts
                // at now with count 0; at T + 3 h the stored count is kept.
                displayStartTime = currentTimeMillis;
                numberOfTimesDisplayed = 0; // 重置显示次数
            }
            // With limit 3 and count 3 the view is skipped and isShow cleared; a negative limit
            // also always skips, as the count is never below 0.
            if (GoodCommentInfo.getInstance().getLimitCount() <= numberOfTimesDisplayed) {
                isShow = false;
                return;
            }
            goodCommentView = new GoodCommentView(activity);
            goodCommentView.init(activity, bitmap);
            // Count and window start are saved only after the view is initialized; commit writes
            // synchronously before returning.
            numberOfTimesDisplayed++; // 显示次数加 1
            editor.putLong(displayStartTimeKey, displayStartTime);
            editor.putInt(numberOfTimesDisplayedKey, numberOfTimesDisplayed);
            editor.commit();
        }
    }

    public void closeGoodComment() {
        // Removes every pending runnable on this instance's handler, so a display still waiting
        // out its delay is dropped.
        handler.removeCallbacksAndMessages(null); // 暂停倒计时
    }
}

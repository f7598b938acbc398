/*
 * Fetches popup settings through ApiClient.apiPopup, copies them into the shared GoodCommentInfo,
 * and then decides whether and when to show the review dialog. goGoodComment picks one of four
 * counting modes from display_times and from the date and count stored in the "now_date"
 * SharedPreferences. GoodCommentNode shows GoodCommentView either at once or after display_node
 * minutes through mHandler. GoodCommentShowtimeNum then writes the new stored date and remaining
 * count for that mode. sharedPreferences is assigned in goGoodComment and read later by
 * GoodCommentShowtimeNum, so goGoodComment must run first on the same instance.
 */
package com.cybenia.common.module.personal_popup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.cybenia.api.ApiClient;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.callback.ResultInfoCallBack;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.LoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodComment {
    /**
     * Lazily created shared instance; checkPop builds a separate GoodComment to run the display
     * flow.
     */
    private static GoodComment getInstance;
    /**
     * Built with the default Handler constructor, so the object must be created on a thread that
     * has a Looper; delayed dialogs run on that thread.
     */
    public Handler mHandler = new Handler();
    int display_time_sp;
    String display_nowdate_sp;
    boolean isSameDay;
    /**
     * Assigned in goGoodComment and dereferenced in GoodCommentShowtimeNum.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private GoodCommentView goodCommentView;


    public static GoodComment getInstance() {
        if (getInstance == null) {
            getInstance = new GoodComment();
        }
        return getInstance;
    }

    private GoodComment() {
    }


    /**
     * Only a response with code 0 and non-null data is parsed. String keys that are missing become
     * "" through optString. Numeric keys that are missing leave the previous GoodCommentInfo
     * values in place.
     */
    public void checkPop(final Context mContext, String popupType, String popupScene, String popupExtra) {
        ApiClient.getInstance().apiPopup(popupType, popupScene, popupExtra, new ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo info) {
                if (info.code == 0) {
                    String data = info.data;
                    if (data == null) {
                        FLogger.d("goodComment-返回数据为空:" + info.msg);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("is_screenshot")) {
                            // Integer.parseInt throws NumberFormatException on a non-numeric
                            // value; it is caught below along with JSONException.
                            GoodCommentInfo.getInstance().setIs_screenshot(Integer.parseInt(jsonObject.optString("is_screenshot")));
                        }
                        if (jsonObject.has("display_node")) {
                            GoodCommentInfo.getInstance().setDisplay_node(Integer.parseInt(jsonObject.optString("display_node")));
                        }

                        GoodCommentInfo.getInstance().setTitle(jsonObject.optString("title"));

                        // The server's bg_image value is stored in GoodCommentInfo's content
                        // field, not in its bg_image field.
                        GoodCommentInfo.getInstance().setContent(jsonObject.optString("bg_image"));

                        GoodCommentInfo.getInstance().setAppraise_url(jsonObject.optString("appraise_url"));

                        if (jsonObject.has("display_times")) {
                            GoodCommentInfo.getInstance().setDisplay_times(Integer.parseInt(jsonObject.optString("display_times")));
                        }

                        GoodCommentInfo.getInstance().setComment_img(jsonObject.optString("comment_img"));

                        GoodCommentInfo.getInstance().setScreenshot_img(jsonObject.optString("screenshot_img"));

                        TodayUtil todayUtil = new TodayUtil();
                        // If TodayUtil.isGoMarketCommon returns true, the flow stops here, after
                        // the settings have already been saved.
                        if (todayUtil.isGoMarketCommon(mContext)) {
                            return;
                        }
                        LoggerUtil.d("goodComment-发起好评激活");

                        // Delayed show tasks are posted to this new object's mHandler, so
                        // closeGoodComment must be called on this object (kept in GoodCommentInfo)
                        // to cancel them.
                        GoodComment goodComment = new GoodComment();
                        goodComment.goGoodComment(mContext);
                        GoodCommentInfo.getInstance().setGoodComment(goodComment);

                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }

                } else {
                    FLogger.d("goodComment-返回code:" + info.msg);
                }
            }
        });
    }


    /**
     * 按显示次数规则弹出好评弹窗
     */
    public void goGoodComment(Context context) {
        // Modes passed to GoodCommentNode: 0 unlimited, 1 no stored date yet, 2 same day with
        // shows left, 3 stored date from an earlier day.
        sharedPreferences = context.getSharedPreferences("now_date", Context.MODE_PRIVATE);
        // A display_times of 0 means no limit: the dialog is shown and nothing is written to
        // preferences.
        if (GoodCommentInfo.getInstance().getDisplay_times() == 0) {
            LoggerUtil.d("goodComment-显示次数为无限次");
            GoodCommentNode(context, 0);
        } else {
            LoggerUtil.d("goodComment-显示次数有限");
            editor = sharedPreferences.edit();
            display_nowdate_sp = sharedPreferences.getString("display_nowdate_sp", "");
            // Example with display_times 3: the first show (mode 1) stores today's date and 2. Two
            // more shows that day (mode 2) store 1 and then 0. After that the dialog stays hidden
            // until the date changes, when mode 3 stores today and 2 again, giving three shows per
            // day.
            if (display_nowdate_sp == "") {
                GoodCommentNode(context, 1);
            } else {
                LoggerUtil.d("goodComment-sp存储的时间为:" + display_nowdate_sp);
                TodayUtil todayUtil = new TodayUtil();
                // TodayUtil.isToday decides whether the stored value refers to the current day.
                isSameDay = todayUtil.isToday(display_nowdate_sp);
                if (isSameDay) {
                    display_time_sp = sharedPreferences.getInt("display_time_sp", 0);
                    if (display_time_sp > 0) {
                        GoodCommentNode(context, 2);
                    } else {
                        LoggerUtil.d("goodComment-显示次数小于等于0，不再弹出");
                    }
                } else {
                    GoodCommentNode(context, 3);
                }
            }
        }
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException. The
     * count is updated only when the dialog is actually built, so a delayed task that gets
     * cancelled uses up no show.
     */
    private void GoodCommentNode(final Context mContext, final int showtimeType) {
        if (GoodCommentInfo.getInstance().getDisplay_node() == 0) {
            LoggerUtil.d("goodComment-登录后立刻打开弹窗");
            goodCommentView = new GoodCommentView(mContext);
            goodCommentView.init((Activity) mContext, null);
            GoodCommentShowtimeNum(showtimeType);
        } else {
            LoggerUtil.d("goodComment-登录后的" + GoodCommentInfo.getInstance().getDisplay_node() + "分钟后打开弹窗");
            // Example: display_node 5 gives 5*60*1000 = 300000 ms. Values above 35791 overflow
            // int.
            int showDialogDelay = GoodCommentInfo.getInstance().getDisplay_node() * 60 * 1000; // 毫秒
            Runnable showDialogTask = new Runnable() {
                @Override
                public void run() {
                    // 调用显示弹窗的方法
                    goodCommentView = new GoodCommentView(mContext);
                    goodCommentView.init((Activity) mContext, null);
                    GoodCommentShowtimeNum(showtimeType);
                }
            };
            mHandler.postDelayed(showDialogTask, showDialogDelay);
        }
    }

    /**
     * Only modes 0 to 3 are handled; any other value leaves preferences unchanged.
     */
    private void GoodCommentShowtimeNum(int showtimeType) {
        switch (showtimeType) {
            case 0:
                LoggerUtil.d("goodComment-次数不做操作");
                break;
            case 1:
                editor = sharedPreferences.edit();
                LoggerUtil.d("goodComment-首次运行程序");
                // Mode 1 starts from the server's display_times and subtracts the show that just
                // happened.
                int showTime1 = GoodCommentInfo.getInstance().getDisplay_times();
                showTime1 -= 1;
                LoggerUtil.d("goodComment-case1-显示次数：" + showTime1);
                editor.putString("display_nowdate_sp", new TodayUtil().getTime());
                editor.putInt("display_time_sp", showTime1);
                // commit writes synchronously, so the new count is stored before the next check
                // reads it.
                editor.commit();
                break;
            case 2:
                editor = sharedPreferences.edit();
                // Mode 2 reads the stored remaining count again instead of using the
                // display_time_sp field.
                int showTime = sharedPreferences.getInt("display_time_sp", 0);
                showTime -= 1;
                LoggerUtil.d("goodComment-case2-显示次数：" + showTime);
                editor.putInt("display_time_sp", showTime);
                editor.commit();
                break;
            case 3:
                editor = sharedPreferences.edit();
                editor.putString("display_nowdate_sp", new TodayUtil().getTime());
                // Mode 3 resets the count from the server value on a new day, minus the current
                // show.
                int showTime2 = GoodCommentInfo.getInstance().getDisplay_times();
                showTime2 -= 1;
                LoggerUtil.d("goodComment-case3-显示次数：" + showTime2);
                editor.putInt("display_time_sp", showTime2);
                editor.commit();
                break;
        }

    }

    /**
     * Removes every callback posted to this instance's mHandler, which cancels a dialog still
     * waiting out its display_node delay.
     */
    public void closeGoodComment() {
        // 清除所有待执行的消息
        mHandler.removeCallbacksAndMessages(null);
    }
}

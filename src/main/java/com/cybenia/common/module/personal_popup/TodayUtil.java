/*
 * Decides whether the user chose, on the current calendar day, to stop seeing the gift-tip prompt,
 * by comparing a yyyy-MM-dd date stored in the "now_date" preferences with today's date.
 * isGoMarketCommon reads the stored date and flag and uses isToday for the comparison, while
 * getTime produces a date string in the same format.
 */
package com.cybenia.common.module.personal_popup;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybenia.common.util.LoggerUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TodayUtil {


        /**
         * 判断今天是否已选择不再弹出
         * @param mContext 上下文
         * @return 今天已选择不再弹出时返回 true
         */
        public boolean isGoMarketCommon(Context mContext) {
            // Returns true only when "gift_tip_time" equals today and "ignore_gift_tip" is set; an
            // empty date means none was stored, and a date from another day makes the flag
            // irrelevant.
            SharedPreferences sharedPreferencesDate = mContext.getSharedPreferences("now_date", android.content.Context.MODE_PRIVATE);
            String strDate = sharedPreferencesDate.getString("gift_tip_time", "");
            Boolean ignoreDay = sharedPreferencesDate.getBoolean("ignore_gift_tip", false);
            LoggerUtil.d("goodComment-今日不再弹出框状态：" + ignoreDay);
            if (isToday(strDate)) {// 检验是否是今天打开页面
                LoggerUtil.d("goodComment-时间是今天");
                if (ignoreDay) {
                    LoggerUtil.d("goodComment-今天已选择不再弹出，且时间是今天");
                    return true;
                } else {
                    LoggerUtil.d("goodComment-今天没选择不再弹出，且时间是今天");
                }
            } else {
                if ("".equals(strDate)) {// 当前未获取不再弹出框的时间
                    LoggerUtil.d("goodComment-当前未获取不再弹出框时间");
                } else {
                    LoggerUtil.d("goodComment-时间是昨天");
                }
            }
            return false;
        }
        /**
         * 判断此刻是否今日
         *
         * @param time 日期字符串，格式 yyyy-MM-dd
         * @return 是今天时返回 true
         */
        public boolean isToday(String time) {
            // Formats in the device's default time zone, so today is local; a null time fails the
            // equals check and returns false.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String nowDate = df.format(new Date());
            if (nowDate.equals(time)) {
                LoggerUtil.d("goodComment-现在是今天");
                return true;
            } else {
                if ("".equals(time)) {
                    LoggerUtil.d("goodComment-当前未获取当前时间");
                } else {
                    LoggerUtil.d("goodComment-现在不是今天");
                }
            }
            return false;
        }

        /**
         * 获取当前时间
         * @return 当前日期，格式 yyyy-MM-dd
         */
        public String getTime() {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so the +1 below turns 0 for January into "01"; the
            // padded format matches the pattern isToday compares against.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String toDay = String.format("%04d-%02d-%02d", year, month + 1, day);
            LoggerUtil.d("当前时间为：" + toDay);
            return toDay;
        }


}

/*
 * Sends a review report with the channel, user id, the given type and the screenshot flag from
 * GoodCommentInfo. run prepares a Looper and then loops, so it must run on a fresh background
 * thread. Looper.prepare throws if the thread already has a Looper, and loop blocks the thread
 * until that looper quits.
 */
package com.cybenia.common.module.personal_popup;

import android.os.Looper;

import com.cybenia.api.ApiClient;

class ReportDataRunnable implements Runnable {
    final GoodCommentView goodCommentView;
    final String type;

    ReportDataRunnable(GoodCommentView goodCommentView, String type) {
        this.goodCommentView = goodCommentView;
        this.type = type;
    }

    @Override
    public void run() {
        //打点上报
        Looper.prepare();
        ApiClient.getInstance().reportGoodCommentData(
                GoodCommentInfo.getInstance().getChannel(),
                String.valueOf(GoodCommentInfo.getInstance().getUser_id()),
                type,
                String.valueOf(GoodCommentInfo.getInstance().getIs_screenshot()),
                new ReportDataCallBack(this));
        Looper.loop();
    }
}

package com.cybenia.modules.datareport.adapter;

import android.content.Context;

/**
 * Receives an event handed on by an adapter after it has been reported; the payload type is
 * whatever that caller passes.
 */
public interface IDataPostReportListener {

    /**
     * 上报广告数据
     *
     * @param event AdvertStatusEnum of advertising events
     * @param obj   event data
     */
    void onPostReport(Context context, AdvertStatusEnum event, Object obj);
}

package com.cybenia.modules.datareport.adapter;

import android.content.Context;

/**
 * Bridge to a data reporting backend; initSDK is expected before events are reported.
 */
public interface IDataReportAdapter {


    /**
     * Data reporting initialization
     *
     * @param context context
     */
    void initSDK(Context context);

    /**
     * Advertising data reporting
     *
     * @param context
     * @param event   AdvertStatusEnum of advertising events
     * @param map     event data
     */
    void reportAdvertEvent(Context context, AdvertStatusEnum event, Object map);


    /**
     * report
     *
     * @param context
     * @param event   key/Event
     * @param map     value/Parameters of an Event
     */
    void reportStringEvent(Context context, String event, String map);


    /**
     * Registers a callback that is told about reported events.
     */
    void addPostReportListener(IDataPostReportListener listener);


    /**
     * AC SDK initialization
     *
     * @param context context
     */
    void initAcSDK(Context context);
}

/*
 * Report adapter whose every method does nothing, so registering it sends nothing anywhere.
 */
package com.cybenia.modules.datareport;

import android.content.Context;

import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.modules.datareport.adapter.IDataPostReportListener;
import com.cybenia.modules.datareport.adapter.IDataReportAdapter;

public class EmptyModule implements IDataReportAdapter {
    @Override
    public void initSDK(Context applicationContext) {
    }

    @Override
    public void initAcSDK(Context applicationContext) {
    }

    /**
     * Accepts any status and item, including null, since nothing is read.
     */
    @Override
    public void reportAdvertEvent(Context mContext, AdvertStatusEnum advertStatus, Object mItem) {

    }

    @Override
    public void reportStringEvent(Context mContext, String eventName, String eventValue) {

    }

    /**
     * The listener is dropped, so this adapter never triggers IDataReportModule's onPostReport.
     */
    @Override
    public void addPostReportListener(IDataPostReportListener listener) {
    }

}

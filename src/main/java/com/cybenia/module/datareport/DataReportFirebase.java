/*
 * Adapts the reporting interface to FireBaseAdvertApi by passing each call straight through to its
 * singleton, logging the event first for the two report methods. The wrapper holds no state of its
 * own beyond that reference. Initialisation, listener registration and reporting are all done by
 * FireBaseAdvertApi.
 */
package com.cybenia.module.datareport;

import android.content.Context;

import com.cybenia.common.util.futils.Logger;
import com.cybenia.common.module.advert.impl.FireBaseAdvertApi;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.modules.datareport.adapter.IDataPostReportListener;
import com.cybenia.modules.datareport.adapter.IDataReportAdapter;

public class DataReportFirebase implements IDataReportAdapter {
    private static  DataReportFirebase instance=null;
    /**
     * Fetched once, when this wrapper is constructed.
     */
    private final  FireBaseAdvertApi firebaseApi=FireBaseAdvertApi.getInstance();

    private DataReportFirebase(){

    }
    /**
     * Lazy creation with a double check. The unlocked test skips the class lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static  DataReportFirebase getInstance(){
        if (instance==null){
            synchronized (DataReportFirebase.class){
                if (instance==null){
                    instance=new DataReportFirebase();
                }
            }
        }
        return instance;
    }
    /**
     * 上报方法
     *
     * @param context 上下文
     * @param ase     广告事件
     * @param object  广告数据
     */
    @Override
    public void reportAdvertEvent(Context context, AdvertStatusEnum ase, Object object) {
        Logger.d("DataReportFirebase.reportAdvertEvent: "+ase.name());
        firebaseApi.reportAdvertEvent(context,ase,object);
    }
    /**
     * 上报方法-自定义上报事件
     *
     * @param context    上下文
     * @param eventID    事件ID
     * @param eventInfo  事件内容
     */
    @Override
    public void reportStringEvent(Context context, String eventID, String eventInfo) {
        Logger.d("DataReportFirebase.reportStringEvent: "+eventID+ " = "+eventInfo);
        firebaseApi.reportStringEvent(context,eventID,eventInfo);
    }

    /**
     * 添加上报状态监听
     *
     * @param listener 监听
     */
    @Override
    public void addPostReportListener(IDataPostReportListener listener) {
        firebaseApi.addPostReportListener(listener);
    }

    /**
     * 初始化SDK方法
     *
     * @param context 上下文参数
     */
    @Override
    public void initSDK(Context context) {
        firebaseApi.initSDK(context);
    }

    @Override
    public void initAcSDK(Context context) {
        firebaseApi.initAcSDK(context);
    }
}

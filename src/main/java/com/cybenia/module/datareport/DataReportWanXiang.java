/*
 * Collects analytics events, batches them, seals each batch with gzip, public-key encryption and a
 * signature, and posts it to a tracking endpoint, keeping unsent data in two persisted queues.
 * initConfig, reached through initAcSDK, must run first: it loads both queues and fetches the
 * server options and the server clock offset. Only after the options arrive does it start the
 * heartbeat, the periodic flush and the periodic retry. reportEvent and reportAdvertEvent append a
 * JSON event to eventQueue, which may trigger flushEvents at once. flushEvents turns a batch into
 * one sealed entry in questQueue, and send callbacks and retryEvents keep or drop those entries
 * through DefaultRetryPolicy, always under lock.
 */
package com.cybenia.module.datareport;

import android.content.Context;
import android.text.TextUtils;

import com.cybenia.base.callback.ResultCallBack;
import com.cybenia.base.callback.ResultInfo;
import com.cybenia.base.callback.ResultInfoCallBack;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.base.tools.http.HttpUtil;
import com.cybenia.base.tools.parmas.ConfigINIUtil;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.module.datareport.protect.CompressUtil;
import com.cybenia.module.datareport.protect.CryptoUtil;
import com.cybenia.module.datareport.protect.SignUtil;
import com.cybenia.module.datareport.retry.DefaultRetryPolicy;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.modules.datareport.adapter.IDataPostReportListener;
import com.cybenia.modules.datareport.adapter.IDataReportAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataReportWanXiang implements IDataReportAdapter {
    /**
     * Eagerly created singleton returned by getInstance; all schedulers and queues below belong to
     * this one object.
     */
    private static final DataReportWanXiang instance = new DataReportWanXiang();
    private String apiDomain;
    /**
     * These three URLs are rebuilt in initConfig once apiDomain has been read from config, and
     * requests should only use them after that.
     */
    private String TRACK_OPTIONS_URL = apiDomain +"api/v1/track/options"; // 获取配置参数
    private String TRACK_TIME_URL = apiDomain +"api/v1/track/time"; // 获取当前时间
    private String TRACK_EVENTS_URL = apiDomain + "api/v1/track/events";
    private String HMAC_SECRET = "YOUR_HMAC_SECRET";
    /**
     * Single worker thread for apiReport, so POSTs from flushEvents and retryEvents are started
     * one at a time in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    ScheduledExecutorService eventScheduler = Executors.newScheduledThreadPool(1);
    ScheduledExecutorService retryScheduler = Executors.newScheduledThreadPool(1);
    /**
     * Guards eventQueue, questQueue and lastFlushTime; each read or change of them and each
     * saveQueue call is made while holding it.
     */
    private final Object lock = new Object();
    private Context context;
    /**
     * Raw, unsealed event JSON waiting to be batched, persisted with the flag false.
     */
    private Queue<EventWrapper> eventQueue;
    /**
     * Sealed batches (encrypted body, signature, mask) waiting for a successful send or for the
     * retry policy to drop them, persisted with the flag true.
     */
    private Queue<EventWrapper> questQueue;
    /**
     * Stays null until the options request succeeds, and flushEvents refuses to send while it is
     * null.
     */
    private DefaultRetryPolicy retryPolicy;
    /**
     * Server time minus local time in milliseconds, added to every event_time and X-Time; it stays
     * 0 until the time request succeeds.
     */
    private long serverTimeOffset = 0L;
    /**
     * Defaults apply until the options response replaces this object, so isDisabled, maybeFlush
     * and flushEvents use default limits before then.
     */
    private TrackOptions options = TrackOptions.defaultOptions();
    private final ScheduledExecutorService heartbeatScheduler = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> heartbeatTask;
    /**
     * Start of the current flush window for maybeFlush's time trigger; it advances only when
     * maybeFlush actually flushes.
     */
    private long lastFlushTime = System.currentTimeMillis();

    @Override
    public void initSDK(Context context) {

    }

    @Override
    public void initAcSDK(Context context) {
        initConfig(context);

    }
    //获取配置参数
    public void initConfig(final Context context) {
        // The application context is kept rather than the caller's context, since it is reused by
        // later saves from background threads.
        this.context = context.getApplicationContext();
        // Queues are reloaded from storage first, so events left from an earlier run are flushed
        // or retried once the schedulers start.
        eventQueue = QueueStorage.loadQueue(this.context,false);
        questQueue = QueueStorage.loadQueue(this.context,true);
        apiDomain = ConfigINIUtil.getConfigValue(context,ConfigKey.WANXIANG_URL,"");
        TRACK_OPTIONS_URL = apiDomain +"api/v1/track/options";
        TRACK_TIME_URL = apiDomain +"api/v1/track/time";
        TRACK_EVENTS_URL = apiDomain + "api/v1/track/events";
        Logger.d("万象域名配置" + apiDomain);

        // App info is sent as query parameters so the server can return options specific to this
        // app.
        Map<String, String> params = FieldCollector.collectAppInfo(context);

        String urlWithParams = buildUrlWithParams(TRACK_OPTIONS_URL,params);

        HttpUtil.httpGetWithCallback(urlWithParams, new ResultCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    if (data != null) {
                        // A null body keeps the current options, but the heartbeat and both
                        // schedulers are still started with them.
                        options = TrackOptions.fromJson(new JSONObject(data));
                    }
                    Logger.d("万象当前上报配置：" + data);
                    // Heartbeat, flush and retry timers are started only here, after options are
                    // set, so their periods come from the server options; if this request fails
                    // none of them start and events build up in eventQueue.
                    startHeartbeat(context);
                    // 周期性统计上报 flushEvents
                    eventScheduler.scheduleWithFixedDelay(
                            () -> flushEvents(), options.intervalSecond, options.intervalSecond, TimeUnit.SECONDS
                    );
                    // 周期性检查重试队列并上报
                    retryPolicy = new DefaultRetryPolicy(
                            options.retryMaxDurationHours,
                            options.retryInterval
                    );

                    retryScheduler.scheduleWithFixedDelay(() -> {
                        FLogger.d("万象定时检查重试队列并上报");
                        retryEvents();
                    }, options.retryInterval, options.retryInterval, TimeUnit.SECONDS);
                } catch (Exception e) {
                    Logger.d("initConfig Exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
            }
        });
        // 获取时间 time
        HttpUtil.httpGetWithCallback(TRACK_TIME_URL, new ResultCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    Logger.d("万象当前服务器时间：" + data);
                    if (data != null) {
                        // The body must be a plain integer of epoch milliseconds; anything else
                        // throws, is logged, and leaves the offset at 0.
                        long serverTimeMs = Long.parseLong(data.trim());
                        long localTimeMs = System.currentTimeMillis();
                        // Example: server 10500 and local 10000 give an offset of 500, so every
                        // later timestamp is shifted forward by 500 ms.
                        serverTimeOffset = serverTimeMs - localTimeMs;
                    }
                } catch (Exception e) {
                    Logger.d("initConfig Exception: " + e.getMessage());
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailed(String error) {
            }
        });

    }

    private String buildUrlWithParams(String baseUrl, Map<String, String> params) {
            // Keys and values are appended as given; for {a=1, b=2} the result is base?a=1&b=2, in
            // the map's iteration order, and an empty map leaves the base URL unchanged.
            StringBuilder urlBuilder = new StringBuilder(baseUrl);
            if (!params.isEmpty()) {
                urlBuilder.append("?");
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.append(entry.getKey())
                            .append("=")
                            .append(entry.getValue())
                            .append("&");
                }
                // 删除最后一个多余的 "&"
                urlBuilder.deleteCharAt(urlBuilder.length() - 1);
            }
            Logger.d("Request URL: " + urlBuilder.toString());
            return urlBuilder.toString();
        }


        /**
         * Appends a raw event with retry count 0 and saves the queue; because maybeFlush runs
         * inside this lock, a triggered flush does its gzip, encryption and signing on the
         * caller's thread.
         */
        private void enqueueEvent(String id, String json) {
            synchronized (lock) {
                eventQueue.add(EventWrapper.fromRaw(id, json, System.currentTimeMillis(), 0));
                QueueStorage.saveQueue(context, eventQueue,false);
                maybeFlush();
            }
        }


    /**
     * Stores one sealed batch in questQueue and saves it; firstSendTime is passed for both time
     * arguments of fromEncrypted.
     */
    private void enqueueEvent(String id,String encrypted, long firstSendTime, String signed, String xMask) {
        synchronized (lock) {
            questQueue.add( EventWrapper.fromEncrypted(id, encrypted,signed,xMask, firstSendTime, firstSendTime));
            QueueStorage.saveQueue(context, questQueue,true);
        }
    }

    //打包上报
    public void flushEvents() {
        // Takes at most batchSize events from the head of eventQueue without removing them; they
        // are removed only after the batch has been sealed and stored.
        List<EventWrapper> toSend = new ArrayList<>();
        synchronized (lock) {
            Iterator<EventWrapper> it = eventQueue.iterator();
            while (it.hasNext() && toSend.size() < options.batchSize) {
                toSend.add(it.next());
            }
        }
        if (toSend.isEmpty()) return;
        // Before the config arrives, nothing is sealed or queued for sending; the events stay in
        // eventQueue only, so a later flush batches them once.
        if (retryPolicy == null || retryPolicy.equals("")) {
            // 配置未更新前不允许上报
            Logger.e("DataReportWanXiang: flushEvents failed, please initConfig.");
            return;
        }
        // Each stored event string is parsed back into an object so the batch is one JSON array
        // rather than an array of strings.
        JSONArray batch = new JSONArray();
        //找出来的事件一起上传
        for (EventWrapper e : toSend)
            try {
                batch.put(new JSONObject(e.json));
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
        //获取json数据
        String batchJstr = batch.toString();
        //压缩、加密（gzip + 加密）
        byte[] compressed = CompressUtil.gzip(batchJstr);
        String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1ZfrcIdnsf6JWpdkQ53+4a8VBU3SC+hCilL3s+gw6uROEZOL6tSfRN/GP0OGIG8ge3i7hPDLXh21j9BVMtIkTiooW8aeQahhalTtCoIbwH1WAponqoO0AaXImmW88PQR9bUr2AaZiT6abXl9/timrTuniXxjqTREwF0KeRhbe8ymqsVV3rii+hPVWtPgb72GnFUp7nnPhv1G5oDVKPlkyhwA7Mljcu8BPyS/4K4svpDHiVMXHBmFcwk0QMxdILAjFrAaYyGMD+rcIJA4E5DIC/nMf9TemL+tj2BovTd+bJysESJT522RDc98HJFBzKHvsFDZ1m0uRh6sNs6/T++y3QIDAQAB";
        // The result map must carry the ciphertext under body and the mask under X-Mask; both are
        // later sent unchanged.
        Map<String, String> compMap = CryptoUtil.encrypt(compressed, publicKey);

        // On failure nothing is removed, so the same events are tried again on the next flush.
        if (compMap == null || TextUtils.isEmpty(compMap.get("body"))) {
            Logger.d("万象新事件加密压缩失败，重新尝试");
            return;
        }

        //获取密文数据 和掩码
        String encrypted = compMap.get("body");
        String xMask = compMap.get("X-Mask");
        String eventId = generateEventId();
        // Uses server-adjusted time; this value is signed and sent as X-Time, so every retry of
        // this batch must reuse it.
        long firstSendTime = System.currentTimeMillis() + serverTimeOffset;

        // 计算签名
        String signed = SignUtil.sign(firstSendTime, eventId, encrypted, HMAC_SECRET);
        if (TextUtils.isEmpty(batchJstr) || TextUtils.isEmpty(signed)) {
            Logger.e("万象新事件签名失败，重新尝试");
            return;
        }

        // The sealed batch is stored in questQueue before the raw events are dropped, so at no
        // step between the two are the events in neither queue.
        enqueueEvent(eventId,encrypted, firstSendTime, signed, xMask);

        //立即从队列移除事件
        synchronized (lock) {
            // Only the events taken into this batch are removed; events added while sealing stay
            // for the next flush.
            eventQueue.removeAll(toSend);
            QueueStorage.saveQueue(context, eventQueue,false);
        }

        apiReport(encrypted, eventId, firstSendTime, signed, xMask, new ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                // Local time, not server-adjusted, is what the retry policy compares against and
                // what lastRetryTime records.
                long currentTime = System.currentTimeMillis();

                synchronized (lock) {
                    // The entry is looked up by id because a retry callback may already have
                    // removed it; if it is gone nothing changes, but the queue is still saved.
                    Iterator<EventWrapper> it = questQueue.iterator();
                    while (it.hasNext()) {
                        EventWrapper e = it.next();
                        if (e.id.equals(eventId)) {
                            // First-send results go through shouldRetry; a true answer keeps the
                            // batch and stamps the attempt time, false removes it.
                            if (retryPolicy.shouldRetry(result.code, result.data, result.exception, e, currentTime)) {
                                e.lastRetryTime = currentTime;
                                Logger.d("新事件需要重试: "+result.code+" "+e.id);
                            } else {
                                it.remove(); // 成功或丢弃
                                Logger.d("新事件发送成功或丢弃: "+result.code+" "+e.id);
                            }
                            break; // 找到就退出循环
                        }
                    }

                    QueueStorage.saveQueue(context, questQueue,true); // 更新队列
                }
            }
        });

    }

    //上报组装好的数据
    public void retryEvents() {
        // Takes a snapshot of questQueue so the network calls below run without holding lock.
        List<EventWrapper> toProcess = new ArrayList<>();
        synchronized (lock) {
            toProcess.addAll(questQueue); // 拷贝一份，避免上传过程中修改队列
        }

        if (toProcess.isEmpty()) {
            Logger.d("暂无事件需要重试");
            return;
        }

        for (EventWrapper e : toProcess) {
            String eventId = e.id;
            String encrypted = e.encrypted;
            String signed = e.signed;
            String xMask = e.xMask;

            // 异步调用上报
            apiReport(encrypted, eventId, e.firstSendTime, signed, xMask, new ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {
                    long currentTime = System.currentTimeMillis();
                    synchronized (lock) {
                        Iterator<EventWrapper> it = questQueue.iterator();
                        while (it.hasNext()) {
                            EventWrapper e = it.next();
                            if (e.id.equals(eventId)) {
                                // Retries use shouldQuestRetry, a separate policy method from the
                                // shouldRetry used after a first send.
                                if (retryPolicy.shouldQuestRetry(result.code, result.data, result.exception, e, currentTime)) {
                                    e.lastRetryTime = currentTime;
                                    Logger.d("重试事件需要重试: "+result.code+" "+e.id);
                                } else {
                                    it.remove(); // 成功或丢弃
                                    Logger.d("重试事件发送成功或丢弃: "+result.code+" "+e.id);
                                }
                                break; // 找到就退出循环
                            }
                        }

                        QueueStorage.saveQueue(context, questQueue,true); // 更新队列
                    }
                }
            });
        }
    }

    //接口上报
    private void apiReport(String encrypted, String eventId, long firstSendTime, String signed, String xMask, ResultInfoCallBack resultCallBack) {
        // The request is built and sent on the single executor thread; the result comes back
        // through HttpUtil's callback, which forwards it to resultCallBack.
        executor.submit(() -> {
            Map<String, String> headers = new HashMap<>();
            headers.put("X-Time", String.valueOf(firstSendTime)); // 发送时间
            // The batch id doubles as the nonce, so a retried batch sends the same nonce as its
            // first attempt.
            headers.put("X-Nonce", eventId); // 唯一请求ID
            headers.put("X-Sign", signed); // 签名
            headers.put("X-Comp", "gzip"); // 压缩方式
            headers.put("X-Mask", xMask); // 掩码
            headers.put("Content-Type", "text/plain"); // 内容类型
            Logger.d("TRACK_EVENTS_URL："+TRACK_EVENTS_URL+"headers："+headers);
            HttpUtil.httpPostWithCallback(TRACK_EVENTS_URL, encrypted, headers, info -> resultCallBack.onFinish(info));
        });
    }
    private String generateEventId() {
        // The id is the decimal millisecond count followed by the 32 hex digits of a random UUID
        // with its dashes removed.
        return System.currentTimeMillis() + UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public void addPostReportListener(IDataPostReportListener listener) {

    }

    /**
     * Builds one event object and queues it; a name listed in the server's disabled events is
     * dropped before any other check.
     */
    public void reportEvent(String eventName, Map<String, String> properties) {
        //判断当前事件是否能上报
        if(isDisabled(eventName)){
            Logger.d("Send event interrupt, "+eventName+" is disable.");
            return;
        }
        Logger.d("开始埋点上报, eventName: " + eventName + ", params: " + properties);
        // An empty or null name is rejected with an exception only after the disabled-events check
        // has passed.
        if (eventName == null || eventName.isEmpty())
            throw new IllegalArgumentException("eventName is required");
        String eventId = generateEventId(); //事件id
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_name", eventName);
            jsonObject.put("event_id", eventId);
            // event_time is a string of server-adjusted milliseconds.
            jsonObject.put("event_time", String.valueOf(System.currentTimeMillis() + serverTimeOffset));
            if (properties != null && properties.size() > 0) {
                // Properties are written after the fixed fields, so a property named event_name,
                // event_id or event_time replaces that field.
                for (Map.Entry<String, String> entry : properties.entrySet())
                    jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        enqueueEvent(eventId,jsonObject.toString()); //封装本地队列
    }

    private boolean isDisabled(String current){
        // Linear scan of the disabled list; a non-string entry stops the scan and the event counts
        // as enabled.
        for(int i = 0;i < options.disableEvents.length();i++){
            try {
                String event = options.disableEvents.getString(i);
                if(current.equals(event))
                    return true;
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return false;
    }

    @Override
    public void reportAdvertEvent(Context context, AdvertStatusEnum eventEnum, Object data) {
        Logger.d("开始埋点上报, statusEnum: " + eventEnum + ", data: " + data);
        //上报SDK用户信息
        HashMap<String, String> params = checkAnalysisData(data);
        // Unparsable or null data still yields an event, just without the caller's fields.
        if(params == null){
            params = new HashMap<>();
        }
        //获取基本信息
        params.putAll(FieldCollector.collectAppInfo(context));
        params.putAll(FieldCollector.additionalInfo(context));
        params.putAll(FieldCollector.collectDeviceInfo(context));

        // Each enum value maps to one fixed event name; a value without a case here reports
        // nothing.
        switch (eventEnum){

            case SDK_INIT:
                //启动
                reportEvent("app_launch",params);
                break;
            case HEARTBEAT:
                //心跳
                reportEvent("app_heartbeat",params);
                break;
            case APP_ERROR:
                //APP错误
                reportEvent("app_error",params);
                break;
            case APP_EXIT:
                //APP退出
                reportEvent("app_exit",params);
                //停止心跳
                stopHeartbeat();
                break;
            case PAGE_IMPRESSION:
                //页面打开
                reportEvent("page_impression",params);
                break;
            case USER_CLICK:
                //事件点击
                reportEvent("user_click",params);
                break;
            case SDK_REGISTER:
                //注册
                reportEvent("user_register",params);
                break;
            case USER_LOGIN:
                //登录
                reportEvent("user_login",params);
                break;
            case USER_LOGOUT:
                //登出
                reportEvent("user_logout",params);
                break;
            case ROLE_ADD:
                //创建角色
                reportEvent("role_add",params);
                break;
            case ROLE_LOGIN:
                //角色登录
                reportEvent("role_login",params);
                break;
            case ROLE_UPGRADE:
                //角色升级
                reportEvent("role_upgrade",params);
                break;
            case CREATE_ORDER:
                //游戏内订单创建
                reportEvent("create_order",params);
                break;
            case PAY_START:
                //交易开始
                reportEvent("pay_start",params);
                break;
            case PAY_SUCCESS:
                //交易成功
                reportEvent("pay_success",params);
                break;
            case AD_LOAD:
                //广告加载
                reportEvent("ad_load",params);
                break;
            case AD_CLICK:
                //广告点击
                reportEvent("ad_click",params);
                break;
            case AD_CLOSED:
                //广告关闭
                reportEvent("ad_closed",params);
                break;
            case AD_COMPLETE:
                //广告完成
                reportEvent("ad_completed",params);
                break;
            case AD_IMPRESSION:
                //广告展示
                reportEvent("ad_impression",params);
                break;
            case AD_REDIRECT:
                //广告跳转
                reportEvent("ad_redirect",params);
                break;
            case AD_REWARD:
                //广告奖励发放
                reportEvent("ad_reward",params);
                break;
            case EVENT_REPORT:
                //自定义上报
                reportEvent("event_report",params);
                break;

        }

    }

    /**
     * Copies only the listed keys whose values are non-empty strings; other keys in the caller's
     * JSON are ignored.
     */
    private HashMap<String, String> checkAnalysisData(Object data) {
        if (data == null){
            return null;
        }
        try {
            HashMap<String, String> params = new HashMap<>();
            // The data object's toString must be JSON text; a JSONObject passed directly, as the
            // heartbeat does, works because its toString is JSON.
            JSONObject obj = new JSONObject(data.toString());
            if(obj.has("hb_interval")
                    &&!obj.getString("hb_interval").isEmpty()){
                // getString coerces numbers, so the heartbeat's long 60000 becomes the string
                // "60000".
                params.put("hb_interval",obj.getString("hb_interval"));
            }
            if(obj.has("user_uuid")
                    &&!obj.getString("user_uuid").isEmpty()){
                params.put("user_uuid",obj.getString("user_uuid"));
            }
            if(obj.has("utma")
                    &&!obj.getString("utma").isEmpty()){
                params.put("utma",obj.getString("utma"));
            }
            if(obj.has("uuid")
                    &&!obj.getString("uuid").isEmpty()){
                params.put("uuid",obj.getString("uuid"));
            }
            if(obj.has("gaid")
                    &&!obj.getString("gaid").isEmpty()){
                params.put("gaid",obj.getString("gaid"));
            }
            if(obj.has("user_id")
                    &&!obj.getString("user_id").isEmpty()){
                params.put("user_id",obj.getString("user_id"));
            }

            if(obj.has("openid")
                    &&!obj.getString("openid").isEmpty()){
                params.put("openid",obj.getString("openid"));
            }
            if(obj.has("login_method")
                    &&!obj.getString("login_method").isEmpty()){
                params.put("login_method",obj.getString("login_method"));
            }
            if(obj.has("role_id")
                    &&!obj.getString("role_id").isEmpty()){
                params.put("role_id",obj.getString("role_id"));
            }
            if(obj.has("server_id")
                    &&!obj.getString("server_id").isEmpty()){
                params.put("server_id",obj.getString("server_id"));
            }
            if(obj.has("server_name")
                    &&!obj.getString("server_name").isEmpty()){
                params.put("server_name",obj.getString("server_name"));
            }
            if(obj.has("role_level")
                    &&!obj.getString("role_level").isEmpty()){
                params.put("role_level",obj.getString("role_level"));
            }
            if(obj.has("role_vip_level")
                    &&!obj.getString("role_vip_level").isEmpty()){
                params.put("role_vip_level",obj.getString("role_vip_level"));
            }
            if(obj.has("page_title")
                    &&!obj.getString("page_title").isEmpty()){
                params.put("page_title",obj.getString("page_title"));
            }
            if(obj.has("element_id")
                    &&!obj.getString("element_id").isEmpty()){
                params.put("element_id",obj.getString("element_id"));
            }
            if(obj.has("element_name")
                    &&!obj.getString("element_name").isEmpty()){
                params.put("element_name",obj.getString("element_name"));
            }
            if(obj.has("report_platform")
                    &&!obj.getString("report_platform").isEmpty()){
                params.put("report_platform",obj.getString("report_platform"));
            }
            if(obj.has("report_status")
                    &&!obj.getString("report_status").isEmpty()){
                params.put("report_status",obj.getString("report_status"));
            }
            if(obj.has("report_event")
                    &&!obj.getString("report_event").isEmpty()){
                params.put("report_event",obj.getString("report_event"));
            }
            if(obj.has("report_content")
                    &&!obj.getString("report_content").isEmpty()){
                params.put("report_content",obj.getString("report_content"));
            }
            if(obj.has("order_id")
                    &&!obj.getString("order_id").isEmpty()){
                params.put("order_id",obj.getString("order_id"));
            }
            if(obj.has("channel_order_id")
                    &&!obj.getString("channel_order_id").isEmpty()){
                params.put("channel_order_id",obj.getString("channel_order_id"));
            }
            if(obj.has("order_amount")
                    &&!obj.getString("order_amount").isEmpty()){
                params.put("order_amount",obj.getString("order_amount"));
            }
            if(obj.has("pay_amount")
                    &&!obj.getString("pay_amount").isEmpty()){
                params.put("pay_amount",obj.getString("pay_amount"));
            }
            if(obj.has("pay_currency")
                    &&!obj.getString("pay_currency").isEmpty()){
                params.put("pay_currency",obj.getString("pay_currency"));
            }
            if(obj.has("pay_channel")
                    &&!obj.getString("pay_channel").isEmpty()){
                params.put("pay_channel",obj.getString("pay_channel"));
            }

            return params;
        } catch (JSONException e) {
            Logger.e("数据转换失败，上报缺失SDK用户信息, error: " + e.getMessage());
            e.printStackTrace();

        }
        // Reached only after a parse error, so callers treat null as no caller fields.
        return null;
    }

    @Override
    public void reportStringEvent(Context context, String cpName, String cpData) {
        // A null or empty cpName is ignored; otherwise the event name and the property carrying
        // cpData share the cp_ prefixed key, e.g. name level gives cp_level.
        if(cpName !=null && !cpName.isEmpty()){
            Map<String, String> params = new HashMap<>();
            String key = "cp_"+cpName;
            //获取基本信息
            params.putAll(FieldCollector.collectAppInfo(context));
            params.putAll(FieldCollector.additionalInfo(context));
            params.putAll(FieldCollector.collectDeviceInfo(context));
            params.put(key,cpData);
            reportEvent(key,params);
        }

    }

    /**
     * Does nothing while a task is active; the period is read from options once here, so later
     * option changes do not alter a running heartbeat.
     */
    public void startHeartbeat(Context context) {
        if (heartbeatTask != null && !heartbeatTask.isCancelled()) return;

        heartbeatTask = heartbeatScheduler.scheduleWithFixedDelay(() -> {
            try {
                Logger.d("发送心跳事件");
                // 自动心跳事件
                JSONObject data  = new JSONObject();
                // The interval is sent in milliseconds: the default 60 seconds is reported as
                // 60000.
                data .put("hb_interval", options.heartbeatInterval*1000L);
                reportAdvertEvent(context, AdvertStatusEnum.HEARTBEAT,data);
            } catch (Exception e) {
                Logger.d("心跳任务出错"+e.toString());
            }
        }, options.heartbeatInterval, options.heartbeatInterval, TimeUnit.SECONDS);
    }
    /**
     * Clearing the field after cancel is what lets startHeartbeat schedule a new task.
     */
    public void stopHeartbeat() {
        if (heartbeatTask != null) {
            heartbeatTask.cancel(true);
            heartbeatTask = null;
        }
    }

    public static DataReportWanXiang getInstance() {
        return instance;
    }

    /**
     * Sums the byte lengths of all raw event strings in the platform's default charset; called
     * with lock held from maybeFlush.
     */
    private int calculateQueueBytes() {
        Logger.d("当前队列大小: "+eventQueue.size());
        int bytes = 0;
        for (EventWrapper e : eventQueue) {
            Logger.d("队列事件: "+e.json);
            bytes += e.json.getBytes().length;
        }
        return bytes;
    }

    /**
     * Flushes when any trigger is met: count reaches batchSize, bytes reach batchBytes, or the
     * time since the last flush reaches intervalSecond, e.g. 5 seconds means 5000 ms.
     */
    private void maybeFlush() {
        synchronized (lock) {
            int count = eventQueue.size();
            int bytes = calculateQueueBytes();
            long currentTime = System.currentTimeMillis();
            //判断是否立即上报
            if (count >= options.batchSize ||
                    bytes >= options.batchBytes ||
                    (currentTime - lastFlushTime) >= options.intervalSecond * 1000L) {
                    // flushEvents takes lock again inside this block, which Java monitors allow
                    // for the same thread.
                    flushEvents();
                    lastFlushTime = currentTime;
                }
        }
    }

    // 事件配置属性
    public static class TrackOptions {
        /**
         * Event names that reportEvent drops; empty by default.
         */
        public JSONArray disableEvents;
        public int batchSize;
        public int  intervalSecond;
        public int  heartbeatInterval;
        public int  batchBytes;
        public int  retryInterval;
        public int  retryMaxDurationHours;
        public TrackOptions() {
            disableEvents = new JSONArray();
            batchSize =100;
            intervalSecond =5;
            heartbeatInterval =60;
            // 1.5 × 1048576 = 1572864 bytes.
            batchBytes =1572864;  // = int 1.5MB
            retryInterval =10;
            retryMaxDurationHours =60;
        }
        public static TrackOptions fromJson(JSONObject json) {
            TrackOptions opts = new TrackOptions();
            // When the key is absent the constructor's empty array stays in place.
            if (json.has("disabled.events")) {
                opts.disableEvents = json.optJSONArray("disabled.events");
            }
            // Every numeric option falls back to the same default the constructor sets, so a
            // partial response changes only the keys it carries.
            opts.heartbeatInterval = json.optInt("heartbeat.interval.seconds",60);
            opts.batchSize = json.optInt("batch.size",100);
            opts.batchBytes = json.optInt("batch.bytes",1572864);
            opts.intervalSecond = json.optInt("batch.interval.seconds",5);
            opts.retryInterval = json.optInt("retry.interval.seconds",10);
            opts.retryMaxDurationHours = json.optInt("retry.max.duration.hours",60);
            return opts;
        }
        public static TrackOptions defaultOptions() {
            return new TrackOptions();
        }
    }
}

/*
 * Process-wide holder for init settings, shared through getInstance. Its public fields are written
 * and read directly by other code. Each field keeps its declared default until something assigns
 * it.
 */
package com.cybenia.common.model;

import org.json.JSONObject;

/**
 * 初始化信息实体
 */
public class InitResultInfo {

    public boolean cutPay;
    /**
     * Boxed, unlike the other flags, so it can hold null as a third state besides true and false.
     */
    public Boolean float_pay_status;
    public String game_box_url;
    public String webPay;
    public boolean showFloatKFView;
    public boolean showFloatView;
    public boolean sandBoxMode;
    public boolean unionPayQrcode;
    public boolean unionPayOnline;
    public boolean myCardPay;
    public boolean raZer;
    public boolean misPay = false;
    public boolean rustorePay = false;
    public boolean paypal = false;
    public boolean xiaomiPay = false;
    public boolean samsungPay = false;
    public JSONObject payTypes;
    public int  updateLevel = 0;
    /**
     * Starts at -1, while the other numeric settings start at 0.
     */
    public int updateWay = -1;
    public String updateMsg ="";
    public String updateUrl = "";

    public boolean goGame;
    public String reportType = "0";
    public String switch_cipher= "/debugAld";
    public boolean silentLogin;
    public boolean payerMax;
    public int show_appraise = 0;
    public int is_examine = 0;
    public String examine_username = "";
    public String examine_password = "";
    public boolean isOpenH5 = false;
    public boolean google;
    public int game_box = 0;
    public boolean logDebug;

    public String shareInvitation;
    public String shareUrl;
    public String shareImage;
    public String shareTitle;
    public String shareFansUrl;
    private static com.cybenia.common.model.InitResultInfo initResultInfo;
    private InitResultInfo(){ }
    /**
     * Builds the single instance lazily on the first call and returns that same object on every
     * later call.
     */
    public static com.cybenia.common.model.InitResultInfo getInstance(){
        if(initResultInfo == null){
            initResultInfo = new com.cybenia.common.model.InitResultInfo();
        }
        return initResultInfo;
    }
}

/*
 * Holds string constants used to build data-report events, in four groups told apart by name
 * prefix: snake_case parameter keys (user_id, order_amount, ad_type), AD_TYPE_ values, PAGE_TITLE_
 * values, and EN_ values that are Chinese element labels. Most PAGE_TITLE_ values start with a
 * section number such as "2.", and each EN_ value starts with a matching "section.item" number.
 * The class has no methods or state, so callers only read these fields.
 */
package com.cybenia.modules.datareport.events;

public class Fields {

    /**
     * Keys are lowercase snake_case. Changing a value changes the text wherever the constant is
     * used; renaming the constant leaves that text unchanged.
     */
    public static final String USER_ID = "user_id";
    /**
     * AD_TYPE is the key; the AD_TYPE_ constants further down hold its values (native,
     * fullscreen_video, floating, banner, interstitial, feed, playable, splash, rewarded_video,
     * popup). They are spread through the class, not grouped.
     */
    public static final String AD_TYPE = "ad_type";
    public static final String AD_SLOT_ID = "ad_slot_id";
    public static final String AD_SLOT_NAME = "ad_slot_name";
    public static final String AD_BROKER = "ad_broker";
    public static final String APP_VERSION = "app_version";
    public static final String CHANNEL_ID = "channel_id";
    public static final String GAME_ID = "game_id";
    public static final String TIMEZONE = "timezone";
    public static final String DEVICE_MANU = "device_manufacturer";
    public static final String GOOGLE_VER = "google_version";
    public static final String CLIENT_TIME = "client_time";
    public static final String APP_ID = "app_id";
    public static final String IS_ROOTED = "is_rooted";
    public static final String EVENT_ID = "event_id";
    public static final String SCREEN_DENS = "screen_density";
    public static final String FACEBOOK_VER = "facebook_version";
    /**
     * A value, not a key: AD_TYPE_NATIVE gives "native", while the AD_TYPE key itself gives
     * "ad_type".
     */
    public static final String AD_TYPE_NATIVE = "native";
    public static final String HB_INTERVAL = "hb_interval";
    public static final String AD_TYPE_FULLSCREEN = "fullscreen_video";
    public static final String ORDER_AMOUNT = "order_amount";
    public static final String OPEN_ID = "openid";
    public static final String ERROR_MSG = "error_msg";
    public static final String ORDER_ID = "order_id";
    public static final String CPU_MODEL = "cpu_model";
    public static final String OS = "os";
    /**
     * PAGE_TITLE gives the key "page_title". The PAGE_TITLE_ constants hold the Chinese page names
     * that fill it.
     */
    public static final String PAGE_TITLE = "page_title";
    public static final String AD_PLAY_DUR = "ad_play_dur";
    public static final String PAY_CHANNEL = "pay_channel";
    public static final String ANDROID_ID = "android_id";
    public static final String AD_TYPE_FLOATING = "floating";
    public static final String AD_PLATFORM = "ad_platform";
    public static final String APP_NAME = "app_name";
    public static final String LOGIN_METHOD = "login_method";
    /**
     * ALD_USER_UUID gives "user_uuid" and ALD_UUID gives "uuid", so the two are separate keys
     * despite the shared prefix.
     */
    public static final String ALD_USER_UUID = "user_uuid";
    public static final String EVENT_NAME = "event_name";
    /**
     * Unlike every other EN_ value, this label has no section number in front.
     */
    public static final String EN_SWITCH_ACCOUNT = "切换账号按钮";
    public static final String ROLE_VIP_LEVEL = "role_vip_level";
    public static final String AD_TYPE_BANNER = "banner";
    public static final String PAY_METHOD = "pay_method";
    public static final String AD_TYPE_INTERSTITIAL = "interstitial";
    public static final String SERVER_NAME = "server_name";
    public static final String AD_TYPE_FEED = "feed";
    public static final String ELEMENT_NAME = "element_name";
    public static final String ELEMENT_ID = "element_id";
    public static final String SERVER_ID = "server_id";
    public static final String PAY_AMOUNT = "pay_amount";
    public static final String AD_TYPE_PLAYABLE = "playable";
    public static final String IS_EMULATOR = "is_emulator";
    public static final String CPU_ARCHITECTURE = "cpu_architecture";
    public static final String CHANNEL_ORDER_ID = "channel_order_id";
    public static final String EVENT_TIME = "event_time";
    public static final String AD_TYPE_SPLASH = "splash";
    public static final String ROM_TOTAL = "rom_total";
    public static final String CARRIER = "carrier";
    public static final String PAY_CURRENCY = "pay_currency";
    public static final String ROM_AVAILABLE = "rom_available";
    public static final String DEVICE_MODEL = "device_model";
    public static final String ROLE_LEVEL = "role_level";
    public static final String RAM_TOTAL = "ram_total";
    public static final String AD_TYPE_REWARDED = "rewarded_video";
    public static final String OS_VERSION = "os_version";
    public static final String NETWORK_TYPE = "network_type";
    /**
     * Labels repeat across pages, so the number prefix is the only thing that tells them apart.
     * For example, "取消" appears as EN_AL_CANCEL "2.3 取消" (section 2, PAGE_TITLE_ACCOUNT_LOGIN) and
     * as EN_RG_CANCEL "3.2 取消" (section 3, PAGE_TITLE_REGISTER_ACCOUNT). The number and its space
     * are part of the string.
     */
    public static final String EN_AL_CANCEL = "2.3 取消";
    public static final String SDK_VERSION = "sdk_version";
    public static final String EN_AL_LOGIN = "2.4 登录";
    public static final String ROLE_ID = "role_id";
    public static final String AD_TYPE_POPUP = "popup";
    public static final String COUNTRY_CODE = "country_code";
    public static final String EN_AL_REGISTER = "2.5 注册";
    public static final String EN_AL_PRIVACY_POLICY = "2.2 用户协议";
    public static final String EN_FORGET_PASSWORD = "2.1 忘记密码";
    public static final String DEVICE_BRAND = "device_brand";
    public static final String DEVICE_NAME = "device_name";
    public static final String AD_REWARD_AMOUNT = "ad_reward_amount";
    public static final String SCREEN_RES = "screen_resolution";
    public static final String IDFA = "idfa";
    /**
     * EN_LOGIN_ values belong to section 1, matching PAGE_TITLE_USER_LOGIN "1. 用户登录": 1.1 account,
     * 1.2 Google, 1.3 guest, 1.4 game box, 1.5 Facebook, 1.6 Huawei.
     */
    public static final String EN_LOGIN_GUEST = "1.3 游客登录";
    public static final String EN_LOGIN_FACEBOOK = "1.5 facebook登录";
    public static final String EN_LOGIN_ACCOUNT = "1.1 账号登录";
    public static final String EN_EB_CONFIRM = "6.3 提交";
    public static final String EN_AS_UNBIND = "7.1 解绑";
    /**
     * The privacy-policy checkbox label appears three times, as 2.6 here, 3.4 in EN_RG_ and 5.9 in
     * EN_UB_, each tied to a different page.
     */
    public static final String EN_AL_PRIVACY_POLICY_CHECKBOX = "2.6 隐私政策勾选框按钮";
    public static final String EN_LOGIN_HUAWEI = "1.6 华为登录";
    public static final String LOCALE = "locale";
    public static final String OAID = "oaid";
    public static final String EN_RG_PRIVACY_POLICY_CHECKBOX = "3.4 隐私政策勾选框按钮";

    public static final String EN_UNB_SEND_CODE = "8.1 发送验证码";
    public static final String EN_RG_CANCEL = "3.2 取消";
    public static final String REPORT_CONTENT = "report_content";
    public static final String EN_FP_LOGIN_CONFIRM = "4.4 登录";
    public static final String EN_DL_CANCEL = "9.1 取消";
    /**
     * The welcome page title carries no section number, so no EN_ value points to it by prefix.
     */
    public static final String PAGE_TITLE_WELCOME = "欢迎界面";
    public static final String PAGE_TITLE_DELETE_USER = "9. 删除账号";
    public static final String EN_AS_CANCEL = "7.3 返回";
    public static final String PAGE_TITLE_EMAIL_BIND = "6. 绑定邮箱";
    public static final String EN_EB_CANCEL = "6.2 取消";
    public static final String PAGE_TITLE_USER_LOGIN = "1. 用户登录";
    /**
     * Section 4 has two titles, this one and PAGE_TITLE_FP_SUCCESSFULLY. The EN_FP_ items 4.1 to
     * 4.4 share both titles' number.
     */
    public static final String PAGE_TITLE_FP = "4. 忘记密码";
    public static final String ALD_UUID = "uuid";
    public static final String ALD_GAID = "gaid";
    public static final String ALD_UTMA = "utma";
    /**
     * The REPORT_ keys give report_status, report_platform and report_event, alongside
     * report_content above.
     */
    public static final String REPORT_STATUS = "report_status";
    public static final String REPORT_PLATFORM = "report_platform";
    public static final String REPORT_EVENT = "report_event";

    /**
     * Section 8 groups PAGE_TITLE_USER_UNBIND with EN_UNB_ items 8.1 send code, 8.2 cancel and 8.3
     * submit.
     */
    public static final String PAGE_TITLE_USER_UNBIND="8. 解绑邮箱";

    public static final String EN_UB_PRIVACY_POLICY_CHECKBOX="5.9 隐私政策勾选框按钮";

    public static final String EN_UB_PRIVACY_POLICY="5.8 用户协议";
    public static final String EN_UB_BIND_HUAWEI="5.7 绑定华为";
    public static final String EN_UB_BIND_FACEBOOK="5.6 绑定facebook";
    /**
     * Section 5 runs 5.1 to 5.9 under the EN_UB_ prefix. Its items are scattered through the class
     * rather than listed in order.
     */
    public static final String PAGE_TITLE_USER_BIND = "5. 绑定账号";
    public static final String EN_UB_CONTINUE_PLAY="5.4 继续游戏";
    public static final String EN_UNB_CANCEL = "8.2 取消";
    public static final String EN_RG_REGISTER = "3.3 注册";
    public static final String PAGE_TITLE_REGISTER_ACCOUNT = "3. 注册账号";
    public static final String EN_FP_CONFIRM = "4.3 提交";
    public static final String EN_RG_PRIVACY_POLICY = "3.1 用户协议";
    public static final String EN_DL_ACCOUNT = "9.2 删除账号";
    public static final String PAGE_TITLE_ACCOUNT_SECURITY="7. 安全中心";
    public static final String EN_LOGIN_GOOGLE = "1.2 谷歌登录";
    public static final String EN_FP_SEND_CODE = "4.1 发送验证码";
    public static final String EN_EB_SEND_CODE = "6.1 发送验证码";
    public static final String PAGE_TITLE_FP_SUCCESSFULLY = "4. 忘记密码【验证成功界面】";
    public static final String EN_LOGIN_GAME_BOX = "1.4 游戏盒子";
    public static final String EN_FP_CANCEL = "4.2 取消";
    public static final String EN_UNB_CONFIRM = "8.3 提交";
    public static final String PAGE_TITLE_ACCOUNT_LOGIN = "2. 账密登录";

    public static final String EN_UB_SECURITY="5.3 安全中心";

    public static final String EN_UB_GAME_BOX="5.5 游戏盒子";

    public static final String EN_UB_BIND_GOOGLE="5.2 绑定谷歌";

    public static final String EN_UB_BIND_EMAIL="5.1 绑定邮箱";
    /**
     * This label repeats the delete-account text of EN_DL_ACCOUNT, "9.2 删除账号", but is numbered
     * 7.2. That places it on the security-center page (section 7) rather than the delete page
     * (section 9).
     */
    public static final String EN_AS_DELETE_USER="7.2 删除账号";
}

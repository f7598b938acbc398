package com.cybenia.modules.datareport.adapter;

/**
 * 数据上报事件值
 */
public enum AdvertStatusEnum {

    /**
     * Application 初始化
     */
    APPLICATION_INIT,
    /**
     * SDK 初始化
     */
    SDK_INIT,
    /**
     * 心跳
     */
    HEARTBEAT,
    /**
     * 游戏打开 首次
     */
    FIRST_OPEN,
    /**
     * 游戏启动
     */
    ON_RESUME,
    /**
     * 游戏停止
     */
    ON_PAUSE,
    /**
     * 游戏销毁
     */
    ON_DESTROY,
    /**
     * 注册账号
     */
    SDK_REGISTER,
    /**
     * 用户登录
     */
    SDK_LOGIN,
    /**
     * 支付完成
     */
    SDK_PAY_FINISH,
    /**
     * 订单创建
     */
    SDK_CREATE_ORDER,
    /**
     * 创建角色
     */
    GAME_CREATE_ROLE,
    /**
     * 角色登录
     */
    GAME_LOGIN_ROLE,
    /**
     * 角色升级
     */
    GAME_UPDATE_LEVEL,
    /**
     * 角色登出
     */
    GAME_LOGOUT_ROLE,
    /**
     * 双方userId 关联
     */
    SDK_USER_ID,
    /**
     * onRequestPermission
     */
    ON_REQUEST_PERMISSIONS,


    /**
     * 首次支付
     */
    FIRST_PURCHASE,
    /**
     * 添加支付
     */
    ADD_TO_PAYMENT,

    /**
     * VIP等级
     */
    VIP_LEVEL,
    /**
     * 结婚
     */
    GET_MARRIED,
    /**
     * 留存用户
     */
    RETENTED_USER,
    /**
     * 在线时间
     */
    ONLINE_TIME,
    /**
     * 加入联盟
     */
    JOIN_THE_ALLIANCE,
    /**
     * 城堡等级
     */
    CASTLE_LEVEL,
    /**
     * Application 退出
     */
    APP_EXIT,
    /**
     * Application 错误
     */
    APP_ERROR,
    /**
     * 页面展示
     */
    PAGE_IMPRESSION,
    /**
     * 用户操作页面
     */
    USER_CLICK,
    /**
     * 用户登录
     */
    USER_LOGIN,
    /**
     * 用户登出
     */
    USER_LOGOUT,
    /**
     * 角色添加
     */
    ROLE_ADD,
    /**
     * 角色登录
     */
    ROLE_LOGIN,
    /**
     * 角色升级
     */
    ROLE_UPGRADE,
    /**
     * 创建订单
     */
    CREATE_ORDER,
    /**
     * 支付开始
     */
    PAY_START,
    /**
     * 支付成功
     */
    PAY_SUCCESS,
    /**
     * 广告预加载
     */
    AD_LOAD,
    /**
     * 广告点击
     */
    AD_CLICK,
    /**
     * 广告关闭
     */
    AD_CLOSED,
    /**
     * 广告完成
     */
    AD_COMPLETE,
    /**
     * 广告展示
     */
    AD_IMPRESSION,
    /**
     * 广告跳转
     */
    AD_REDIRECT,
    /**
     * 广告奖励
     */
    AD_REWARD,

    /**
     * 事件上报
     */
    EVENT_REPORT,
    /**
     * SDK初始化开始
     */
    SDK_INITIALIZATION_START,
    /**
     * SDK初始化完成
     */
    SDK_INITIALIZATION_COMPLETE,

    /**
     * 弹窗登录
     */
    SDK_POPUP_LOGIN,
    /**
     * 打开登录
     */
    SDK_OPEN_LOGIN,
    /**
     * Login to the server
     */
    SDK_SERVER_TO_LOGIN,
    /**
     * Successful login
     */
    SDK_SUCCESSFUL_LOGIN,
    /**
     * 登录界面
     */
    SDK_LOGIN_PAGE,
    /**
     * Successful registration
     */
    SDK_SUCCESSFUL_REGISTER,
    /**
     * Click the login button
     */
    SDK_CLICK_LOGIN_BUTTON,
    /**
     * Send login data
     */
    SDK_SEND_LOGIN_DATA,
    /**
     * Select Registration
     */
    SDK_SELECT_REGISTER,
    /**
     * Facebook to log in
     */
    SDK_FACEBOOK_LOGIN,
    /**
     * 谷歌登录
     */
    SDK_GOOGLE_LOGIN,
    /**
     * 336登录
     */
    SDK_336_LOGIN,
    /**
     * Guest Login
     */
    SDK_Guest_LOGIN,
    /**
     * Click Register button
     */
    SDK_CLICK_REGISTER_BUTTON,
    /**
     * 345登录
     */
    SDK_345_LOGIN,
    /**
     * 351登录
     */
    SDK_351_LOGIN,
    /**
     * 雷电登录
     */
    SDK_LEIDIAN_LOGIN,
    /**
     * Ad_open_click
     */
    AD_OPEN_CLICK,
    /**
     * Ad_show
     */
    AD_SHOW,

    /**
     * Ad_revenue_paid
     */
    AD_REVENUE_PAID,
    /**
     * Ad_show_click
     */
    AD_SHOW_CLICK,
    /**
     * Ad_show_compile
     */
    AD_SHOW_COMPILE,

    /**
     * Ad_rewarded
     */
    AD_REWARDED,

    /**
     * Ad关闭
     */
    AD_CLOSE
}

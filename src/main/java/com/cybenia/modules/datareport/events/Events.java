package com.cybenia.modules.datareport.events;

/**
 * Event name strings sent to the reporting backend. The values are wire names, so renaming a value
 * breaks matching on the receiving side even if the constant name stays. Some values differ from
 * their constant names, such as AD_COMPLETE sending "ad_completed", and several of these names
 * also exist as AdvertStatusEnum constants, which are a separate set.
 */
public class Events {

    /**
     * Register event name
     */
    public static final String USER_REGISTER = "user_register";

    /**
     * User login event name
     */
    public static final String USER_LOGIN = "user_login";

    /**
     * Event name to create order
     */
    public static final String CREATE_ORDER = "create_order";

    /**
     * Start payment event name
     */
    public static final String PAY_START = "pay_start";

    /**
     * Payment Success Event Name
     */
    public static final String PAY_SUCCESS = "pay_success";

    /**
     * Create role event name
     */
    public static final String ROLE_ADD = "role_add";

    /**
     * Event name for character login
     */
    public static final String ROLE_LOGIN = "role_login";

    /**
     * Role upgrade event name
     */
    public static final String ROLE_UPGRADE = "role_upgrade";

    /**
     * Load Ads Event Name
     */
    public static final String AD_LOAD = "ad_load";

    /**
     * Ad Impressions Event Name
     */
    public static final String AD_IMPRESSION = "ad_impression";

    /**
     * Ad Reward Event Name
     */
    public static final String AD_REWARD = "ad_reward";

    /**
     * Event name of ad click event
     */
    public static final String AD_CLICK = "ad_click";

    /**
     * Ad completed event name
     */
    public static final String AD_COMPLETE = "ad_completed";

    /**
     * Ad Jump Event Name
     */
    public static final String AD_REDIRECT = "ad_redirect";

    /**
     * Ad Close Event Name
     */
    public static final String AD_CLOSED = "ad_closed";

    /**
     * The name of the event that launched the app
     */
    public static final String APP_LAUNCH = "app_launch";

    /**
     * The name of the event that exits the app
     */
    public static final String APP_EXIT = "app_exit";

    /**
     * The name of the app's heartbeat event
     */
    public static final String APP_HEARTBEAT = "app_heartbeat";

    /**
     * Page Display Event NAME
     */
    public static final String PAGE_IMPRESSION = "page_impression";

    /**
     * Event report event name
     */
    public static final String EVENT_REPORT = "event_report";

    /**
     * App error event name
     */
    public static final String APP_ERROR = "app_error";

    /**
     * User Click on Event Name
     */
    public static final String USER_CLICK = "user_click";

    /**
     * User Logout Event Name
     */
    public static final String USER_LOGOUT = "user_logout";


}

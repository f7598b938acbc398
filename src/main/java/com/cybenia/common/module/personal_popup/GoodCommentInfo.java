/*
 * Process-wide, in-memory holder of popup settings, created lazily by getInstance.
 * GoodComment.checkPop writes it; GoodCommentView, GoodCommentDismissListener and
 * ReportDataRunnable read it. One group of fields (display rules, background, type, url, gift
 * code) drives the view's click handling. The other group holds the review settings: screenshot
 * flag, delay in minutes, daily show limit, texts and image URLs.
 */
package com.cybenia.common.module.personal_popup;

public class GoodCommentInfo {

    private static GoodCommentInfo goodCommentInfo;
    /**
     * These three counters stay 0 until their setters are called.
     */
    private int display_after_login = 0;
    private int display_after_pay = 0;
    private int limit_count = 0;
    private String bg_image; // 背景图
    private String type; // 类型
    /**
     * When non-empty, a tap on the dialog image opens this link with ACTION_VIEW.
     */
    private String url; // 跳转链接
    /**
     * When non-empty, GoodCommentView opens GiftCodeActivity after the review flow has been
     * started.
     */
    private String giftCode; //激活码
    // Review popup settings (GoodComment); channel and user_id have no setter.
    private int is_screenshot;
    /**
     * Minutes to wait before showing the dialog; 0 shows it at once.
     */
    private int display_node;
    /**
     * Shows allowed per day; 0 means unlimited, otherwise GoodComment tracks the count in
     * SharedPreferences.
     */
    private int display_times;
    private String title;
    /**
     * Filled from the server's bg_image key by GoodComment.
     */
    private String content;
    private String appraise_url;
    private String comment_img;
    private String screenshot_img;
    private String channel;
    /**
     * ReportDataRunnable sends this through String.valueOf, so its default of 0 is sent as "0".
     */
    private int user_id;
    /**
     * Set by GoodComment.checkPop to the instance that ran the display flow.
     */
    private GoodComment goodComment;

    public static GoodCommentInfo getInstance() {
        if (goodCommentInfo == null) {
            goodCommentInfo = new GoodCommentInfo();
        }
        return goodCommentInfo;
    }

    /**
     * Covers only the login, pay, limit, background and url fields.
     */
    @Override
    public String toString() {
        return "GoodCommentInfo{display_after_login=" + display_after_login +
                "', display_after_pay='" + display_after_pay +
                "', limit_count='" + limit_count +
                "', bg_image='" + bg_image +
                "', url='" + url +
                "}";
    }

    public String getBgImage() {
        return bg_image;
    }

    public int getDisplayAfterLogin() {
        return display_after_login;
    }

    public int getDisplayAfterPay() {
        return display_after_pay;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public int getLimitCount() {
        return limit_count;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setBgImage(String bg_image) {
        this.bg_image = bg_image;
    }

    public void setDisplayAfterLogin(int display_after_login) {
        this.display_after_login = display_after_login;
    }

    public void setDisplayAfterPay(int display_after_pay) {
        this.display_after_pay = display_after_pay;
    }


    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public void setLimitCount(int limit_count) {
        this.limit_count = limit_count;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIs_screenshot() {
        return is_screenshot;
    }

    public void setIs_screenshot(int is_screenshot) {
        this.is_screenshot = is_screenshot;
    }

    public int getDisplay_node() {
        return display_node;
    }

    public void setDisplay_node(int display_node) {
        this.display_node = display_node;
    }

    public int getDisplay_times() {
        return display_times;
    }

    public void setDisplay_times(int display_times) {
        this.display_times = display_times;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAppraise_url(String appraise_url) {
        this.appraise_url = appraise_url;
    }

    public void setComment_img(String comment_img) {
        this.comment_img = comment_img;
    }

    public void setScreenshot_img(String screenshot_img) {
        this.screenshot_img = screenshot_img;
    }

    public String getChannel() {
        return channel;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setGoodComment(GoodComment goodComment) {
        this.goodComment = goodComment;
    }


}

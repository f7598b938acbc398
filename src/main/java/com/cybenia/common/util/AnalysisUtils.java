/*
 * Builds the common user fields sent with analytics events and reports page-impression and click
 * events through the data report module of MainModule. The singleton holds the last role passed to
 * setRoleDataBase, and getUserDataBase adds that role to every later event. User fields are
 * included only while an init session exists.
 */
package com.cybenia.common.util;

import android.content.Context;

import com.cybenia.common.MainModule;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.AldUserInitData;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisUtils {
    /**
     * Last role set; while null, the role fields are left out of events.
     */
    RoleData roleData;

    private static AnalysisUtils instance;

    private AnalysisUtils() {
    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public synchronized static AnalysisUtils getInstance() {
        if (null == instance) {
            instance = new AnalysisUtils();
        }
        return instance;
    }

    /**
     * Returns an empty object when no session exists; otherwise user id, openid and session uuid,
     * plus role id, server id and server name when a role is set. A JSONException is rethrown
     * unchecked.
     */
    public JSONObject getUserDataBase() {
        JSONObject userDataBase = new JSONObject();
        try {
            if (AldUserInitData.getInstance().mSession != null) {
                AldUserData aldUserData = AldUserData.getInstance();
                userDataBase.put("user_id", aldUserData.getUserId());
                userDataBase.put("openid", aldUserData.getCp_user_id());
                userDataBase.put("user_uuid", AldUserInitData.getInstance().mSession.uuid);
                if (null != roleData) {
                    userDataBase.put("role_id", roleData.getRoleId());
                    userDataBase.put("server_id", roleData.getServerId());
                    userDataBase.put("server_name", roleData.getServerName());
                }
            }
            return userDataBase;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 发送页面打开事件.
     *
     * @param context   上下文
     * @param pageTitle 页面标识
     */
    public void sendPageEvent(Context context, String pageTitle) {
        try {
            JSONObject params = getUserDataBase();
            if (params == null) {
                params = new JSONObject();
            }
            params.put("page_title", pageTitle);
            // Reported as PAGE_IMPRESSION with the base user fields plus page_title.
            MainModule.getInstance().getDataReportModule().notifyAdvertReport(context, AdvertStatusEnum.PAGE_IMPRESSION, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送元素点击事件.
     *
     * @param pageTitle   页面标识
     * @param elementName 元素名称
     */
    public void sendClickEvent(Context context, String pageTitle, String elementName) {
        try {
            // Built from the singleton's base fields, so the role set on it is used.
            JSONObject params = getInstance().getUserDataBase();
            if (params == null) {
                params = new JSONObject();
            }
            params.put("page_title", pageTitle);
            params.put("element_name", elementName);
            // Reported as USER_CLICK with page_title and element_name added.
            MainModule.getInstance().getDataReportModule().notifyAdvertReport(context, AdvertStatusEnum.USER_CLICK, params);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The role is kept for all later events until replaced; passing null removes the role fields.
     */
    public void setRoleDataBase(RoleData rd){
        roleData = rd;
    }
}

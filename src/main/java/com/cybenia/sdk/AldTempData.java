/*
 * Process-wide singleton holding mutable login state: the last successful session, the saved role,
 * and flags for third-party switching, in-screen account switching and logout. Every field is
 * public, so any caller can read or overwrite it directly.
 */
package com.cybenia.sdk;

import com.cybenia.sdk.model.RoleData;
import com.cybenia.user.Session;

/**
 * 变量管理
 */

public class AldTempData {

    public boolean isDebug=false;

    public Session user; //上次登录成功的session

    public boolean isLogin=false;

    public RoleData roleData;//保存角色信息

    public boolean isSwitchThirdAccount=false; //判断第三方是否切换账号

    public boolean isSwitchAccountLogin=false; //判断是否在当前界面切换账号

    public boolean isSwitchAccountLoginSuccess=false; //判断是否切换账号登录到另一个的标志

    public boolean isLogout=false; //判断game页面 是否调用账号注销功能，即当前session是上次登陆的session

    private AldTempData(){

    }

    private static class SingletonHolder {
        private static final AldTempData INSTANCE = new AldTempData();
    }

    /**
     * The holder class builds INSTANCE on first call, so every caller shares one AldTempData.
     */
    public static AldTempData getInstance(){
        return SingletonHolder.INSTANCE;
    }
}

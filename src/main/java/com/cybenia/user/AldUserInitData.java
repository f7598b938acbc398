/*
 * Holds the SDK's process-wide user session and init configuration in one lazily created
 * singleton. autoLoadUser fills the session once from saved preferences under the key constants.
 * getInitData parses the stored init data and caches it. On a success code it shows the init
 * notice, either as an image dialog or as a text tips dialog whose button can open a link.
 */
package com.cybenia.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cybenia.common.model.InitNotice;
import com.cybenia.common.model.InitResult;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.ui.DialogHelper;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.activity.WebviewPageActivity;
import com.cybenia.user.view.ui.dialog.TipsDialog;

/**
 <p>类 名  : AldUserInitData.java</p>
 <p>功 能  : 登录用户信息</p>
 */

public class AldUserInitData {

    public InitResult initResult;

    private AldTDHandle handle;

    private AldUserInitData() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first call to getInstance, and
     * class-initialisation locking keeps it to one instance across threads.
     */
    private static class SingletonHolder {
        private static final AldUserInitData INSTANCE = new AldUserInitData();
    }

    public static AldUserInitData getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //----------------------------------------------------------------------------------------
//User相关
    public static String LOGIN_SIGN = "login_sign";

    public static String LOGIN_TYPE = "login_type";

    public static String PWD = "password";

    public static String USER_NAME = "user_name";

    /**
     * Null until autoLoadUser first runs. After that autoLoadUser never rebuilds it, so later
     * changes to the saved preferences are not read in again.
     */
    public Session mSession = null;

    public void autoLoadUser(Context context) {
        if (mSession == null) {
            mSession = new Session();
            mSession.userName = Utils.SpUtils.getStringValue(context, USER_NAME);
            mSession.password = Utils.SpUtils.getStringValue(context, PWD);
            mSession.loginType = Utils.SpUtils.getIntValue(context, LOGIN_TYPE);
        }
    }

    //----------------------------------------------------------------------------------------
//初始化信息相关
    public static String apiUrl;

    /**
     * Synchronized, so concurrent callers parse and show the notice at most once per cached
     * result. A null parse leaves the cache empty, so the next call tries again.
     */
    public synchronized InitResult getInitData(Activity context) {
        if (initResult != null) {
            return initResult;
        }
        InitResult result = InitResult.parseJson(Utils.FileUtil.getInitData(context));
        // The result is cached before the code check. A later call returns it as it is, whatever
        // its code, and shows no notice.
        initResult = result;

        if (initResult != null && initResult.getCode() == 0) {
            showInitNotice(context, initResult.getInitNotice());
            return initResult;
        } else {
            return null;
        }

    }

    private void showInitNotice(final Activity context, final InitNotice initNotice) {
        if (initNotice == null) {
            return;
        }
        String image = "";
        // Portrait uses the portrait image; any other orientation, including undefined, uses the
        // landscape image.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            image = initNotice.getImage();
        } else {
            image = initNotice.getLandImage();
        }

        // An image always wins: the text dialog is only used when the chosen image is empty.
        if (!TextUtils.isEmpty(image)) {
            DialogHelper.showNoticeAdDialog(context, image, initNotice.getUrl(), initNotice.getTitle());
        } else {
            //弹自定义公告
            final boolean hasUrlJump = !TextUtils.isEmpty(initNotice.getUrl());
            // The button text depends on whether there is a link. Resource ids are looked up by
            // name through the SDK's activity rather than the passed context.
            String buttonText = hasUrlJump ? context.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mActivity, "string", "ald_view_details")) : context.getResources().getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mActivity, "string", "ald_ok_i_know"));
            TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(context, initNotice.getTitle(), initNotice.getContent(), buttonText);
            tipsDialog.setOnActionListenerAutoClose(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    if (hasUrlJump) {
                        // Url type "1" hands the link to whatever app handles ACTION_VIEW. Any
                        // other type, including null, opens it in the SDK's own web view page with
                        // flag 1.
                        if ("1".equals(initNotice.getUrlType())) {
                            Uri url = Uri.parse(initNotice.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, url);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, WebviewPageActivity.class);
                            intent.putExtra("webview_url", initNotice.getUrl());
                            intent.putExtra("flag", 1);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * A Handler bound to the given looper that adds no behaviour over the base class.
     */
    static class AldTDHandle extends Handler {
        public AldTDHandle(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

}

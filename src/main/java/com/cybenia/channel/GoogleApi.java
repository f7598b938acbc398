/*
 * Wraps Google sign-in for the channel layer and also starts the Google payment and review
 * helpers. init must run first: it builds the sign-in client with an email and ID-token request,
 * using GOOGLE_CLIENT_ID from the config file. login either reports a cached account at once or
 * starts the sign-in activity, whose result the host must pass to onActivityResult. Both routes
 * report through the callback from setLoginResult: code 0 with a JSON payload on success, code -1
 * on failure.
 */
package com.cybenia.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cybenia.base.tools.parmas.ConfigINIUtil;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.common.model.ResultInfo;
import com.cybenia.common.util.Utils;
import com.cybenia.common.util.futils.FLogger;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.user.distribute.IResultInfoCallBack;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google登录、支付等
 */
public class GoogleApi {

    private static GoogleApi sdk = null;
    /**
     * Request code passed to startActivityForResult in login and matched in onActivityResult;
     * results with any other code are ignored.
     */
    private int RC_SIGN_IN = 19000;
    /**
     * Set by setLoginResult; login and onActivityResult deliver outcomes here, and while it is
     * null those outcomes are dropped.
     */
    private IResultInfoCallBack mLoginCallBack;
    /**
     * Null until init runs; login checks for that and reports code -1, while logout requires init
     * to have run.
     */
    private GoogleSignInClient mGoogleSignInClient;

    private GoogleApi() {

    }

    public static GoogleApi getInstance() {
        if (sdk == null) {
            sdk = new GoogleApi();
        }
        return sdk;
    }

    /**
     * 初始化Google支付、评价与登录
     *
     * @param context
     */
    public void init(Activity context) {

        GooglePay.getInstance().startGoogle();
        GoogleReviews.getInstance().init(context);

        // Empty string when the key is absent from the config file; the value goes unchanged to
        // requestIdToken.
        String GOOGLE_CLIENT_ID = ConfigINIUtil.getConfigValue(context, ConfigKey.GOOGLE_CLIENT_ID, "");

        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestEmail();
        builder.requestIdToken(GOOGLE_CLIENT_ID);

        GoogleSignInOptions gso = builder.build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    /**
     * 处理Google登录回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("--requestCode:" + requestCode);
        Logger.d("--resultCode" + resultCode);
        // resultCode is only logged; success or failure is taken from the Task built from data.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            ResultInfo result = new ResultInfo();
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    if (mLoginCallBack != null) {
                        mLoginCallBack.onResult(getResultOfSignIn(account));
                    }
                }
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                FLogger.d("google error " + e.getStatusCode());
                // Failure result carries code -1 and the Status text as msg; data is not set here.
                result.code = -1;
                Status status = e.getStatus();
                result.msg = status.toString();
                if (mLoginCallBack != null) {
                    mLoginCallBack.onResult(result);
                }
            }
        }
    }

    /**
     * 检测是否登录
     *
     * @param context
     */
    public void isLogged(Activity context, IResultInfoCallBack callBack) {
        // Only the last cached account is checked; with none, the callback gets code -1 and an
        // empty msg, and a null callback receives nothing.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null && callBack != null) {
            callBack.onResult(getResultOfSignIn(account));
        } else if (callBack != null) {
            ResultInfo result = new ResultInfo();
            result.code = -1;
            result.msg = "";
            callBack.onResult(result);
        }
    }

    /**
     * Google登出
     *
     * @param context
     */
    public void logout(Activity context) {
        // When Play services are unavailable, only a log line is written and signOut is not
        // called.
        if (!isGooglePlayServicesAvailable(context)) {
            Logger.d("Google account logged out, Google services encountered an error.");
        } else if (mGoogleSignInClient.getSignInIntent() != null) {
            mGoogleSignInClient.signOut().addOnCompleteListener(context, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Logger.d("谷歌帐号登出:" + task.isSuccessful());
                }
            });
        }
    }

    /**
     * 请求Google登录
     *
     * @param context
     */
    public void login(Activity context) {
        Logger.d("google login start.");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        ResultInfo result = new ResultInfo();
        // A cached account short-circuits to an immediate success without UI, but only when a
        // callback is set; with no callback the code goes on and launches the sign-in screen.
        if (account != null && mLoginCallBack != null) {
            mLoginCallBack.onResult(getResultOfSignIn(account));
            return;
        }
        if (mGoogleSignInClient == null) {
            result.code = -1;
            if (mLoginCallBack != null) {
                mLoginCallBack.onResult(result);
            }
            return;
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The outcome arrives later in the host activity's onActivityResult, which must forward it
        // here for the callback to fire.
        context.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Google返回的登录信息处理
     *
     * @param account
     * @return
     */
    private ResultInfo getResultOfSignIn(GoogleSignInAccount account) {
        ResultInfo info = new ResultInfo();
        // Payload is {"mode":"3","open_id":...,"token":...}; org.json's put drops a key whose
        // value is null, so a missing ID token leaves out "token". A JSONException is only logged,
        // and code 0 is still returned.
        JSONObject obj = new JSONObject();
        try {
            obj.put("mode", "3");
            obj.put("open_id", account.getId());
            obj.put("token", account.getIdToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        info.code = 0;
        info.data = obj.toString();
        return info;
    }


    /**
     * 谷歌Review
     *
     * @param directToGooglePlay true:直接调用评价流程，false:按条件弹出评价页面
     * @param activity           context
     */
    public void review(boolean directToGooglePlay, Activity activity) {
        if (directToGooglePlay) {
            GoogleReviews.getInstance().launchReviewFlow(activity);
        } else {
            boolean isReview = Utils.SpUtils.getBooleanValue(activity, "google_review_submit");
            int lastVersion = Utils.SpUtils.getIntValue(activity,"google_review_version");
            try {
                int currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                long lastTime = Utils.SpUtils.getLongValue(activity,"google_review_TimeKey");
                long currentTime = System.currentTimeMillis();
                // Whole days since the last prompt, by integer division: 6.9 days counts as 6 and
                // is not enough, while a prompt stored 8 days ago gives 8 and opens the page even
                // if the submit flag is set.
                long daysDifference = (currentTime - lastTime) / (1000 * 60 * 60 * 24);
                Logger.d("launchReviewFlow：isReview=" + isReview + " LastVersion=" + lastVersion + " versionCode=" + currentVersion + " daysDifference=" + daysDifference);
                // 未评价且版本变化，或距上次弹出已满7天
                if (!isReview && lastVersion != currentVersion || daysDifference >= 7) {
                    // Time and version are stored before the activity starts, so the next call
                    // measures from this prompt; the submit flag is not written here.
                    Utils.SpUtils.setLongValue(activity, "google_review_TimeKey", System.currentTimeMillis());
                    Utils.SpUtils.setIntValue(activity,"google_review_version", currentVersion);
                    Intent intent = new Intent(activity, GoogleReviewActivity.class);
                    activity.startActivity(intent);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * google play service checking
     *
     * @return result
     */
    public boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, including ones the user could resolve by updating Play
        // services, counts as unavailable.
        return result == ConnectionResult.SUCCESS;
    }

    public void setLoginResult(IResultInfoCallBack callBack) {
        this.mLoginCallBack = callBack;
    }
}

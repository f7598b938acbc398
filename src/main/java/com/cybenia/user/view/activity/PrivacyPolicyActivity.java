/*
 * Shows a localized privacy policy read from a text file in the app assets and closes when its
 * enter button is pressed. initView binds the layout's button and text view by resource name,
 * picks the asset name from the ald_language string, and loads the text into the view. The enter
 * click first sends a USER_CLICK report through the data report module, then finishes the
 * activity.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybenia.common.MainModule;
import com.cybenia.common.util.AnalysisUtils;
import com.cybenia.common.util.Utils;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.sdk.GameSdkImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyActivity extends Activity {

    private Button enterBt;
    private TextView privacyPolicyTxt;

    //加载的资源xml
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.ResUtil.getResId(this,"layout","google_privacy_policy"));
        initView();
    }

    /**
     * Maps the application context's ald_language string to an asset name; any value other than
     * the four listed, such as "fr", falls back to privacy_policy.txt.
     */
    private String getLocalLanguageTxt() {
        String language = GameSdkImpl.getInstance().mApplicationContext.getString(Utils.ResUtil.getResId(GameSdkImpl.getInstance().mApplicationContext, "string", "ald_language"));
        String txt_fileName;
        switch (language) {
            case "zh":
                txt_fileName = "privacy_policy_zh.txt";
                break;
            case "en":
                txt_fileName = "privacy_policy_en.txt";
                break;
            case "ru":
                txt_fileName = "privacy_policy_ru.txt";
                break;
            case "vi-vn":
                txt_fileName = "privacy_policy_vivn.txt";
                break;
            default:
                txt_fileName = "privacy_policy.txt";
                break;
        }
        return txt_fileName;
    }

    /**
     * Reads the asset line by line and appends "\n" after each line, so line endings become "\n"
     * and a final newline is always added: "a\r\nb" yields "a\nb\n". Any IOException, including a
     * missing file, returns an empty string and discards anything already read.
     */
    private static String readTextFromAssets(Context context, String assetFileName) {
        StringBuilder txt = new StringBuilder();
        try {
            InputStream inputStream = context.getAssets().open(assetFileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                txt.append(line).append("\n");
            }
            bufferedReader.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return txt.toString();
    }

    private void initView() {
        final Context context = this;
        enterBt = (Button) findViewById(viewId("ald_privacy_policy_enter"));
        privacyPolicyTxt = (TextView) findViewById(viewId("ald_privacy_policy_txt"));
        // ScrollingMovementMethod lets the TextView scroll long text on its own.
        privacyPolicyTxt.setMovementMethod(new ScrollingMovementMethod());
        enterBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's class name serves as page title and the button's numeric id as
                // element id.
                sendClickEvent(context, context.getClass().getName(), enterBt.getId(), "enter_privacy");
                finish();
            }
        });
        String fileName = getLocalLanguageTxt();
        privacyPolicyTxt.setText(readTextFromAssets(this, fileName));
    }

    //事件上报
    private void sendClickEvent(Context context, String pageTitle, int id, String key){
        try{
            // Builds on the user base data from AnalysisUtils, or on an empty object when that is
            // null, adds page_title, element_id as a string and element_name, then reports it as
            // USER_CLICK. A JSONException is only printed, so that event is not reported.
            JSONObject base_data = AnalysisUtils.getInstance().getUserDataBase();
            if(base_data == null)
                base_data = new JSONObject();
            base_data.put("page_title", pageTitle);
            base_data.put("element_id", String.valueOf(id));
            base_data.put("element_name", key);
            MainModule.getInstance().getDataReportModule().notifyAdvertReport(context, AdvertStatusEnum.USER_CLICK, base_data);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    // Called by the agree/decline listeners below; either answer closes the text.
    static void answer(PrivacyPolicyActivity activity, boolean agree) {
        activity.finish();
    }

    /**
     * Click listener that answers false.
     */
    static class DeclineClickListener implements View.OnClickListener {
        final PrivacyPolicyActivity activity;

        DeclineClickListener(PrivacyPolicyActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            PrivacyPolicyActivity.answer(activity, false);
        }
    }

    /**
     * Click listener that answers true.
     */
    static class AgreeClickListener implements View.OnClickListener {
        final PrivacyPolicyActivity activity;

        AgreeClickListener(PrivacyPolicyActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            PrivacyPolicyActivity.answer(activity, true);
        }
    }

    /**
     * Resolves a view id from its resource name at runtime.
     */
    private int viewId(String name){
        return Utils.ResUtil.getResId(this,"id",name);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Handles a server reply whose JSON carries a code and, when the code is 0, an encrypted payload
 * holding a bind_arr array. A non-zero code shows the server msg as a toast on the UI thread.
 */
package com.cybenia.user.view.ui.loginview;

import android.app.Activity;

import com.cybenia.api.ApiCallBack;
import com.cybenia.api.ApiClient;
import com.cybenia.common.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BindArrCallBack implements ApiCallBack {
    final Activity activity;

    BindArrCallBack(Activity activity) {
        this.activity = activity;
    }

    public void onFinish(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt yields 0 for a missing code, so such a reply goes on to decryption.
            if (jsonObject.optInt("code") != 0) {
                activity.runOnUiThread(() -> {
                    Utils.ToastUtil.show(activity, jsonObject.optString("msg"));
                });
            } else {
                String decodeStr = ApiClient.getInstance().decryptResponseResult(result);
                JSONObject jsonObject1 = new JSONObject(decodeStr);
                // getJSONArray throws JSONException when bind_arr is missing or not an array; the
                // catch below only prints it.
                JSONArray jsonArray = jsonObject1.getJSONArray("bind_arr");
                String bindStr = jsonArray.toString();
                // The test looks for digit characters in the array's JSON text, so a value such as
                // 13 also matches "3".
                if (bindStr.contains(String.valueOf(3)) && bindStr.contains(String.valueOf(4))) {
                    if (!bindStr.contains(String.valueOf(2))) {
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * A do-nothing IFaceBook: every method returns at once, getSDKName gives an empty name, and none
 * of the result callbacks it receives is ever invoked, so callers holding it get no login, share,
 * invite or result events.
 */
package com.cybenia.user.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public class FaceBookSDKEmpty implements IFaceBook {

    @Override
    public void applicationOnCreate(Application application) {

    }

    @Override
    public String getSDKName() {
        return "";
    }

    @Override
    public void login(Activity activity, IResultInfoCallBack resultInfoCallBack) {

    }

    @Override
    public void isLogged(Activity activity, IResultInfoCallBack resultInfoCallBack) {

    }

    @Override
    public void logout(Activity activity, IResultInfoCallBack resultInfoCallBack) {

    }

    @Override
    public void share(Activity activity, Object obj, String imgUrl, IResultInfoCallBack resultInfoCallBack) {

    }

    @Override
    public void invite(Activity activity, Object obj, IResultInfoCallBack resultInfoCallBack) {

    }

    @Override
    public void fansHome(Activity activity, Object obj, IResultInfoCallBack resultInfoCallBack) {

    }

    /**
     * Request and result codes are ignored here, so an activity result meant for a social login or
     * share ends without any callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IResultInfoCallBack resultInfoCallBack) {

    }
}

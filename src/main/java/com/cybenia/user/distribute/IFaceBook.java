/*
 * Contract for a social-platform SDK wrapper covering setup from Application.onCreate, login
 * state, sharing, inviting and opening a fan page. Each user action reports through
 * IResultInfoCallBack instead of a return value. onActivityResult also carries a callback, so
 * flows that finish in another activity depend on the host forwarding its activity results here.
 */
package com.cybenia.user.distribute;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public interface IFaceBook {

    public void applicationOnCreate(Application application);

    public String getSDKName();

    public void login(Activity activity,IResultInfoCallBack resultInfoCallBack);

    public void isLogged(Activity activity,IResultInfoCallBack resultInfoCallBack);

    public void logout(Activity activity,IResultInfoCallBack resultInfoCallBack);

    public void share(Activity activity, Object shareContent,String token,IResultInfoCallBack resultInfoCallBack);

    public void invite(Activity activity, Object inviteContent,IResultInfoCallBack resultInfoCallBack);

    public void fansHome(Activity activity, Object fansContent,IResultInfoCallBack resultInfoCallBack);

    public void onActivityResult(int requestCode, int resultCode, Intent data,IResultInfoCallBack resultInfoCallBack);
}

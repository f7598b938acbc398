/*
 * Adds account login and a callback form of logout to IThird; isLogged repeats IThird's identical
 * declaration.
 */
package com.cybenia.user.distribute;

import android.app.Activity;

public interface IThirdUser extends IThird{

    public void login(Activity activity,IResultInfoCallBack resultInfoCallBack);

    public void isLogged(Activity activity,IResultInfoCallBack resultInfoCallBack);

    public void logout(Activity activity,IResultInfoCallBack resultInfoCallBack);
}

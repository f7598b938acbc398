/*
 * Shared table of login-mode numbers, with a test for whether a mode counts as a third-party
 * login.
 */
package com.cybenia.common.model;

import java.util.Objects;

public class LoginMode {

  private static LoginMode mode;
  public int none = 0;
  public final int account = 1;
  public final int email = 2;
  public int google = 3;
  public final int faceBook = 4;

//============ 第三方账号模式 ================
  public  final int naver = 7;
  public  final int line = 8;
  public final int GUEST = 9;
  public  final int autoLogin = 6;
  public final int huawei = 11;
  public final int qoo = 16;
  public final int landie = 19;


  public static LoginMode getInstance(){
    if(mode == null){
      mode = new LoginMode();
    }
    return mode;
  }

  /**
   * Returns false only for 0, 1, 2 and 9, the values of none, account, email and GUEST. Every
   * other number returns true, including 3 (google), 6 (autoLogin) and numbers not declared here.
   */
  public boolean isThirdLoginMode(int loginMode){
    switch (loginMode){
      case 0:
        return false;
      case 1:
        return false;
      case 2:
        return false;
      case 9:
        return false;

    }
    return true;
}
}

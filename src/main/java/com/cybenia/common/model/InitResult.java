/*
 * Result of the init call, parsed from a JSON response string by parseJson. Only the integer code
 * is taken from the JSON; every other field keeps its default until a caller fills it through the
 * setters. Callers must handle a null result, which parseJson returns for empty input or for text
 * that is not a JSON object.
 */
package com.cybenia.common.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitResult {
  private int code;
  private String forgetUrl;
  private String helpUrl;
  private String agreementUrl;
  private String secretUrl;
  public String prompt;
  public int userSft;
  private String message;
  private LoginNotice loginNotice;
  private InitNotice initNotice;
  private String wxCode;
  private String wxAppName;
  private int regUiCfg;
  private int regAutoPwdCfg;
  /**
   * The explicit 0 equals the int default.
   */
  private int phoneLoginCfg = 0;


  /**
   * json解析返回数据
   */
  public static InitResult parseJson(String results){
	    InitResult data = null;
	    try {
	        // Empty or null input returns null before any parsing, so no exception is logged.
	        if (TextUtils.isEmpty(results)){
	            return null;
	        }
	        // Text that is not a JSON object throws here, while data is still null, so the method
	        // returns null.
	        JSONObject jsonObject = new JSONObject(results);
	        // The object is created before the code is read, so a missing or non-integer "code"
	        // still returns an object whose code is 0. For example "{}" gives code 0, while
	        // "{\"code\":1}" gives code 1.
	        data = new InitResult();
	        data.code = jsonObject.getInt("code");
	    } catch (JSONException e) {
	      e.printStackTrace();
	    }

	    return data;
  }


  public String getAgreementUrl() {
    return agreementUrl;
  }

  public int getCode() {
    return code;
  }

  public String getForgetUrl() {
    return forgetUrl;
  }

  public String getHelpUrl() {
    return helpUrl;
  }

  public InitNotice getInitNotice() {
    return initNotice;
  }

  public LoginNotice getLoginNotice() {
    return loginNotice;
  }

  public String getMessage() {
    return message;
  }

  public int getRegUiCfg() {
    return regUiCfg;
  }

  public int getRegAutoPwdCfg() {
    return regAutoPwdCfg;
  }

  public int getPhoneLoginCfg() {
    return phoneLoginCfg;
  }

  public String getSecretUrl() {
    return secretUrl;
  }

  public String getWxAppName() {
    return wxAppName;
  }

  public String getWxCode() {
    return wxCode;
  }

  public void setAgreementUrl(String agreementUrl) {
    this.agreementUrl = agreementUrl;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setForgetUrl(String forgetUrl) {
    this.forgetUrl = forgetUrl;
  }

  public void setHelpUrl(String helpUrl) {
    this.helpUrl = helpUrl;
  }

  public void setInitNotice(InitNotice initNotice) {
    this.initNotice = initNotice;
  }

  public void setLoginNotice(LoginNotice loginNotice) {
    this.loginNotice = loginNotice;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setRegUiCfg(int regUiCfg) {
    this.regUiCfg = regUiCfg;
  }

  public void setRegAutoPwdCfg(int regAutoPwdCfg) {
    this.regAutoPwdCfg = regAutoPwdCfg;
  }

  public void setPhoneLoginCfg(int phoneLoginCfg) {
    this.phoneLoginCfg = phoneLoginCfg;
  }

  public void setSecretUrl(String secretUrl) {
    this.secretUrl = secretUrl;
  }

  public void setWxAppName(String wxAppName) {
    this.wxAppName = wxAppName;
  }

  public void setWxCode(String wxCode) {
    this.wxCode = wxCode;
  }
}

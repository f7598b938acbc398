/*
 * Collects a game role's details, such as id, name, level, server, balance and VIP level, as
 * strings for the role events sent through GoogleGameManger. Every field starts as an empty string
 * except uid, which starts as null. getUserMoney cleans up the balance for numeric use, and
 * toString renders the raw values as JSON.
 */
package com.cybenia.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleData {
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverName = "";
    private String serverId = "";
    /**
     * Set through setBalance. It is stored raw and cleaned up only when read through getUserMoney.
     */
    private String userMoney = "";
    private String vipLevel = "";

    private String uid;

    public String getUserMoney() {
        // Keeps only digits and minus signs: "1,234 gold" becomes "1234" and "12.50" becomes
        // "1250", because the dot is dropped. A null balance from setBalance(null) would throw
        // NullPointerException here.
        String s = userMoney.replaceAll("[^\\d-]", "");
        // When nothing numeric is left, as with "abc" or a lone "-", the result falls back to "0".
        if (s.isEmpty()||s.equals("-")){
            s="0";
        }
        return s;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roleId", roleId);
            jsonObject.put("roleName", roleName);
            jsonObject.put("serverName", serverName);
            jsonObject.put("serverId", serverId);
            // The raw balance is written, not the cleaned getUserMoney value.
            jsonObject.put("userMoney", userMoney);
            jsonObject.put("vipLevel", vipLevel);
            // While uid is still null, org.json drops this key instead of storing a null, so uid
            // is missing from the output.
            jsonObject.put("uid", uid);
            jsonObject.put("roleLevel", roleLevel);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Returns the same field as getServerName.
     */
    public String getServceName() {
        return serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUid() {
        return uid;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    /**
     * The only setter for userMoney; its raw text is stored and cleaned only on read.
     */
    public void setBalance(String userMoney) {
        this.userMoney = userMoney;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}

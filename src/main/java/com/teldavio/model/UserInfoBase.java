/*
 * Read-only holder for a user's profile values; with no setters or constructor, its private fields
 * get values only by reflection, as Gson parsing does, and otherwise stay null or 0.
 */
package com.teldavio.model;

public class UserInfoBase {

    private String uID;
    private String nickName;
    private String avatar;
    private String planTime;
    private String egID;
    private int level;
    private String account;

    public String getuID() {
        return uID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPlanTime() {
        return planTime;
    }

    public String getEgID() {
        return egID;
    }

    public int getLevel() {
        return level;
    }

    public String getAccount() {
        return account;
    }
}

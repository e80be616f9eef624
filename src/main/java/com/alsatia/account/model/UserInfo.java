/*
 * Gson model of a user profile with "UserName" and "Avatar" strings, each left null when its key
 * is missing.
 */
package com.alsatia.account.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("UserName")
    private String userName;

    @SerializedName("Avatar")
    private String avatar;

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }
}

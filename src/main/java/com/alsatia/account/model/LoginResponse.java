/*
 * Holds the login reply's refresh and access tokens, their expiry values and the user id, filled
 * by Gson from the capitalized JSON keys named in each annotation. AccountActivity reads it
 * through the getters when it stores the session after a successful login.
 */
package com.alsatia.account.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginResponse implements Serializable{

    /**
     * Gson matches the annotated key exactly, so a reply spelling it differently, such as
     * "refreshToken", leaves this field null.
     */
    @SerializedName("RefreshToken")
    private String refreshToken;

    /**
     * The unit of the expiry value is not set here; a reply without this key leaves the int at its
     * default of 0.
     */
    @SerializedName("RefreshTokenExpires")
    private int refreshTokenExpires;

    @SerializedName("AccessToken")
    private String accessToken;

    @SerializedName("AccessTokenExpires")
    private int accessTokenExpires;

    @SerializedName("UserID")
    private String userID;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getRefreshTokenExpires() {
        return refreshTokenExpires;
    }

    public void setRefreshTokenExpires(int refreshTokenExpires) {
        this.refreshTokenExpires = refreshTokenExpires;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getAccessTokenExpires() {
        return accessTokenExpires;
    }

    public void setAccessTokenExpires(int accessTokenExpires) {
        this.accessTokenExpires = accessTokenExpires;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }



}

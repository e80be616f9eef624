/*
 * A plain serializable holder for a refresh token, an access token, their expiry values and a user
 * ID. WordBookUser.initToken fills the three strings, and WordBookUser.toWritableMap reads all
 * five fields.
 */
package com.alsatia.wordbook_module.model;

import java.io.Serializable;

public class WordBookToken implements Serializable {
    public String RefreshToken;
    /**
     * Computes to 7,776,000 (3600 × 24 × 90). initToken leaves it unchanged, so this value is sent
     * unless a setter replaces it.
     */
    public int RefreshTokenExpires = 3600 * 24 * 90;
    public String AccessToken;
    /**
     * Computes to 2,592,000 (3600 × 24 × 30). It is likewise unchanged by initToken.
     */
    public int AccessTokenExpires = 3600 * 24 * 30;
    public String UserID;

    public String getRefreshToken() {
        return RefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        RefreshToken = refreshToken;
    }

    public int getRefreshTokenExpires() {
        return RefreshTokenExpires;
    }

    public void setRefreshTokenExpires(int refreshTokenExpires) {
        RefreshTokenExpires = refreshTokenExpires;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public int getAccessTokenExpires() {
        return AccessTokenExpires;
    }

    public void setAccessTokenExpires(int accessTokenExpires) {
        AccessTokenExpires = accessTokenExpires;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}

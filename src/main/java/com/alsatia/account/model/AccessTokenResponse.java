/*
 * Gson model of an access-token reply: the token string and an int expiry, taken from the
 * "AccessTokenExpires" key or its alternate "Expires".
 */
package com.alsatia.account.model;

import com.google.gson.annotations.SerializedName;

public class AccessTokenResponse {

    @SerializedName("AccessToken")
    private String accessToken;

    @SerializedName(value = "AccessTokenExpires", alternate = {"Expires"})
    private int expires;

    public String getAccessToken() {
        return accessToken;
    }

    public int getExpires() {
        return expires;
    }
}

/*
 * Collects login data for JavaScript. initToken copies the appkey and appversion headers from
 * HttpHeaders, and the access token, related access token and user ID from AccountManger, into the
 * held WordBookToken. toWritableMap then emits them together with isLoggedIn and the token's
 * expiry values. initToken has to run first for the map to carry real values. Otherwise appkey and
 * appversion are "" and the token strings are null.
 */
package com.alsatia.wordbook_module.model;

import android.content.Context;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.alsatia.account.AccountManger;
import com.alsatia.net.HttpHeaders;

import java.io.Serializable;

public class WordBookUser implements Serializable{
    /**
     * Starts true, and initToken does not change it, so it stays true unless setLoggedIn is
     * called.
     */
    boolean isLoggedIn = true;
    WordBookToken Token = new WordBookToken();

    String appkey = "";
    String appversion = "";

    public void initToken(Context context) {
        // Whatever the header lookup returns for a missing key replaces the "" default.
        appkey = HttpHeaders.getHeaders().get("appkey");
        appversion = HttpHeaders.getHeaders().get("appversion");
        Token.AccessToken = AccountManger.getInstance().getAccessToken(context);
        // RefreshToken is filled from getRelatedAccessToken, so the "RefreshToken" key in the map
        // carries that value.
        Token.RefreshToken = AccountManger.getInstance().getRelatedAccessToken(context);
        Token.UserID = AccountManger.getInstance().getUserId(context);
    }

    public WritableMap toWritableMap() {
        WritableMap map = new WritableNativeMap();
        map.putBoolean("isLoggedIn", isLoggedIn);
        map.putString("appkey", appkey);
        map.putString("appversion", appversion);
        // The token fields, including both expiry ints, are nested under a "Token" key.
        WritableMap subMap = new WritableNativeMap();
        subMap.putString("RefreshToken", Token.getRefreshToken());
        subMap.putInt("RefreshTokenExpires", Token.getRefreshTokenExpires());
        subMap.putString("AccessToken", Token.getAccessToken());
        subMap.putInt("AccessTokenExpires", Token.getAccessTokenExpires());
        subMap.putString("UserID", Token.getUserID());
        map.putMap("Token", subMap);
        return map;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    public WordBookToken getToken() {
        return Token;
    }

    public void setToken(WordBookToken token) {
        Token = token;
    }

    public String getappkey() {
        return appkey;
    }

    public void setappkey(String appkey) {
        this.appkey = appkey;
    }

    public String getappversion() {
        return appversion;
    }

    public void setappversion(String appversion) {
        this.appversion = appversion;
    }
}

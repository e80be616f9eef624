/*
 * Carries the same five login values as LoginResponse, but is filled by hand from an org.json
 * JSONObject instead of by Gson. parseFromJson reads every key with the opt getters, so an absent
 * key gives that getter's default instead of throwing, and the result is a fully set object.
 */
package com.alsatia.account.model;

import org.json.JSONObject;

public class TokenInfo {

  /**
   * Keys must match the server's spelling exactly, for example "UserID" feeds setUserId. If a key
   * holds a non-numeric value, optInt returns 0 rather than failing.
   */
  public static TokenInfo parseFromJson(JSONObject json) {
    TokenInfo info = new TokenInfo();
    info.setRefreshToken(json.optString("RefreshToken"));
    info.setRefreshTokenExpires(json.optInt("RefreshTokenExpires"));
    info.setAccessToken(json.optString("AccessToken"));
    info.setAccessTokenExpires(json.optInt("AccessTokenExpires"));
    info.setUserId(json.optString("UserID"));
    return info;
  }

  private String refreshToken;
  private int refreshTokenExpires;
  private String accessToken;
  private int accessTokenExpires;
  private String userId;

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

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

}

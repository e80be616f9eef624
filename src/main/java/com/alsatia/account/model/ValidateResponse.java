/*
 * Gson model of a reply carrying one "ValidateToken" string, null when absent.
 */
package com.alsatia.account.model;

import com.google.gson.annotations.SerializedName;

public class ValidateResponse {

    @SerializedName("ValidateToken")
    private String validateToken;

    public String getValidateToken() {
        return validateToken;
    }
}

package com.alsatia.model;

import com.google.gson.annotations.SerializedName;

/**
 * An error answer: "code" is the HTTP status or the body's code.
 */
public class ErrorResponse {

    @SerializedName("code")
    private int code;

    /**
     * Either "message" or "Message" fills this field; if both appear, Gson keeps the later one.
     */
    @SerializedName(value = "message", alternate = {"Message"})
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }
}

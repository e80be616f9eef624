package com.alsatia.net.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * The server's envelope: code, message and the data it carries. RetrofitCallback delivers the data
 * with the envelope's code and message.
 */
public class ResponseData<T> {

    /**
     * Each field takes a lowercase or capitalised key, e.g. "code" or "Code". If both appear, Gson
     * keeps the later one.
     */
    @SerializedName(value = "code", alternate = {"Code"})
    private int code;

    @SerializedName(value = "message", alternate = {"Message"})
    private String message;

    /**
     * Stays null when the body has neither key.
     */
    @SerializedName(value = "data", alternate = {"Data"})
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }
}

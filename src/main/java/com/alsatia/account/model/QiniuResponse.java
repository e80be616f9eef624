/*
 * Gson model of an upload reply with a "Key" string and an "UploadToken" string, each null when
 * its key is missing.
 */
package com.alsatia.account.model;

import com.google.gson.annotations.SerializedName;

public class QiniuResponse {

    @SerializedName("Key")
    private String key;

    @SerializedName("UploadToken")
    private String uploadToken;

    public String getKey() {
        return key;
    }

    public String getUploadToken() {
        return uploadToken;
    }
}

package com.alsatia.phonetic.model.response;

import android.text.TextUtils;

/**
 * Aliyun play token as AliyunTokenReq receives it; usable only when it carries a security token.
 */
public class AliyunToken {
    public String securityToken;

    public boolean isVaild() {
        // Null and empty both count as missing, so either makes isVaild false.
        return !TextUtils.isEmpty(securityToken);
    }
}

/*
 * Static helpers for account input: a mobile-number format check and an MD5 hex digest of a
 * string.
 */
package com.alsatia.account.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public final class AccountUtils {

    /**
     * A 1, then a digit from 3 to 9, then nine more digits. For example "13812345678" matches, and
     * "12812345678" does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private AccountUtils() {
    }

    /**
     * 11-digit mainland mobile number.
     */
    public static boolean isMobileNum(String mobile) {
        // A null number returns false rather than throwing.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * MD5 of the UTF-8 bytes as 32 hex digits, leading zeros kept.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // "%02x" pads each byte to two digits, so 0x0a becomes "0a" and the 16-byte digest
                // always gives 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}

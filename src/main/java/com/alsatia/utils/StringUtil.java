package com.alsatia.utils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isUrl(String str) {
        return str != null && (str.startsWith("http://") || str.startsWith("https://"));
    }

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from one hour on; a negative time counts as 0.
     */
    public static String formatTime(int second) {
        if (second < 0) {
            second = 0;
        }
        // 3725 s gives hh 1, mm 2, ss 5, so "01:02:05"; 125 s gives "02:05". Hours are not capped:
        // 360000 s gives "100:00:00".
        int hh = second / 3600;
        int mm = (second % 3600) / 60;
        int ss = second % 60;
        if (0 != hh) {
            return String.format("%02d:%02d:%02d", hh, mm, ss);
        }
        return String.format("%02d:%02d", mm, ss);
    }
}

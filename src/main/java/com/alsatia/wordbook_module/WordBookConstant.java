/*
 * Holds the word-book service base address, the endpoint suffixes and a bundle host key.
 * BASE_URL_WORDBOOKS is derived, so setWordBookHostUrl recomputes it; URLs built before the change
 * keep the old host.
 */
package com.alsatia.wordbook_module;

/**
 * <pre>
 *     desc   : 单词本常量类
 * </pre>
 */

public class WordBookConstant {

    private static String BASE_URL = "https://wordbook.example/";
    private static final String WORD_BOOKS = "wordBooks/";

    public static String BASE_URL_WORDBOOKS = BASE_URL + WORD_BOOKS;

    public static String FIND_TASKS = "/findTasks";
    public static String GET_FA_STAT_IN_P2 = "/getFaStatInP2";

    public static int JS_BUNDLE_HOST_KEY = 0;

    /**
     * 设置单词本应用的域名
     *
     * @param url 待设置
     */
    public static void setWordBookHostUrl(String url) {
        BASE_URL = url;
        BASE_URL_WORDBOOKS = BASE_URL + WORD_BOOKS;
    }

    /**
     * Keys outside 0 to 3 are ignored, and the previous value stays.
     */
    public static void setJsBundleHostKey(int key) {
        switch (key) {
            case 0:
            case 1:
            case 2:
            case 3:
                JS_BUNDLE_HOST_KEY = key;
                break;
        }
    }

}

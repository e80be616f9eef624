/*
 * Static helpers that read and write typed values in the private preference file APP_PREF_NAME,
 * along with the key names the account code uses. Each call opens the file again through the given
 * Context. Writes use commit(), so they are written synchronously before the method returns.
 * Getters return the supplied default when a key is absent.
 */
package com.alsatia.account.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户账户信息
 */
public class AccountSharedPreference {

    /**
     * Also opened in other apps' package contexts by AccountManger.getRelatedAccessToken.
     */
    public static final String APP_PREF_NAME = "alsatia_account";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String REFRESH_TOKEN_EXPIRES = "refresh_token_expires";
    public static final String REFRESH_TOKEN_TIME = "access_token_TIME";

    public static final String ACCESS_TOKEN = "access_token";
    /**
     * Holds System.currentTimeMillis() at the time a token was saved; refreshAccessTokenIfNeed
     * subtracts it from the current time.
     */
    public static final String ACCESS_TOKEN_TIME = "access_token_TIME";
    public static final String ACCESS_USER_ID = "access_user_id";
    /**
     * Lifetime in seconds, as refreshAccessTokenIfNeed compares it with elapsed milliseconds
     * divided by 1000.
     */
    public static final String ACCESS_TOKEN_EXPIRES = "access_token_expires";

    public static final String USER_NAME = "user_name";
    public static final String USER_AVATAR = "user_avatar";

    private static final String TAG = AccountSharedPreference.class.getSimpleName();

    /**
     * commit() writes to disk on the calling thread before returning.
     */
    public static void saveInt(Context context, String key, int value) {
        SharedPreferences pref = null;
        pref = context.getSharedPreferences(APP_PREF_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            pref.edit().putInt(key, value).commit();
        }
    }

    /**
     * Returns defValue when the key has never been written.
     */
    public static int getInt(Context context, String key,
                             int defValue) {
        SharedPreferences pref = null;
        pref = context.getSharedPreferences(APP_PREF_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getInt(key, defValue);
        }
        return defValue;
    }

    public static void saveLong(Context context, String key, long value) {
        SharedPreferences pref = null;
        pref = context.getSharedPreferences(APP_PREF_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            pref.edit().putLong(key, value).commit();
        }
    }

    public static long getLong(Context context, String key,
                               long defValue) {
        SharedPreferences pref = null;
        pref = context.getSharedPreferences(APP_PREF_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getLong(key, defValue);
        }
        return defValue;
    }

    /**
     * A null value removes the key (standard SharedPreferences.Editor behaviour), so getString
     * then returns its default.
     */
    public static void saveString(Context context, String key, String value) {
        SharedPreferences pref = null;
        pref = context.getSharedPreferences(APP_PREF_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            pref.edit().putString(key, value).commit();
        }
    }

    public static String getString(Context context, String key,
                                   String defValue) {
        SharedPreferences pref = null;
        pref = context.getSharedPreferences(APP_PREF_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getString(key, defValue);
        }
        return defValue;
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences pref = null;
        pref = context.getSharedPreferences(APP_PREF_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            pref.edit().putBoolean(key, value).commit();
        }
    }

    public static boolean getBoolean(Context context, String appPrefName,
                                     String key,
                                     boolean defValue) {
        SharedPreferences pref = null;
        pref = context.getSharedPreferences(APP_PREF_NAME, Context.MODE_PRIVATE);
        if (pref != null) {
            return pref.getBoolean(key, defValue);
        }
        return defValue;
    }


}

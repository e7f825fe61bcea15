/*
 * Keeps an email and password in a private SharedPreferences file of their own, returning an empty
 * string for any absent entry. Each save uses commit, so the write finishes synchronously before
 * the method returns. isEmpty is true when either value is empty. reset writes empty strings
 * rather than removing the keys, so isEmpty then reports true.
 */
package com.dramevia.android.activity.account.login.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginFromRegistrationCache {
    
    public static final String KEY = "login_from_registration_cache";

    public static final String PASSWORD = "first_password";
    
    public static final String EMAIL = "first_email";

    public static void saveUserPassword(Context context, String password) {
        getPreferences(context).edit().putString(PASSWORD, password).commit();
    }
    
    public static String getUserPassword(Context context) {
        return getPreferences(context).getString(PASSWORD, "");
    }
    
    public static void saveEmail(Context context, String email) {
        getPreferences(context).edit().putString(EMAIL, email).commit();
    }
    
    public static String getEmail(Context context) {
        return getPreferences(context).getString(EMAIL, "");
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    }
    
    public static boolean isEmpty(Context context) {
        return getEmail(context).isEmpty() || getUserPassword(context).isEmpty();  
    }
    
    public static void reset(Context context) {
        saveEmail(context, "");
        saveUserPassword(context, "");
    }
    
}

/*
 * Keeps static helpers around the app's default SharedPreferences, which are created lazily from
 * MainActivity.context and cached in one static field shared by every method. It stores a code and
 * a device token as strings. Failures are printed and swallowed. The readers return an empty
 * string in that case, so callers cannot tell a failure from a value that was never set.
 * isLoggedIn treats any non-empty stored code as logged in.
 */
package com.dorvotia.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvotia.ergonova.MainActivity;

public class AppPreferences {

    private static final String KEY_CODE = "key.code";
    private static final String KEY_TOKEN = "key.token";

    private static SharedPreferences sharedPreferences;

    /**
     * Creates the cached instance on first use; the check and assignment are not synchronized, and
     * callers wrap the declared Exception themselves.
     */
    public static SharedPreferences getSharedPreferences() throws Exception {

        if(sharedPreferences == null) {

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        }

        return sharedPreferences;
    }

    /**
     * Does the same lazy setup as getSharedPreferences but without a throws clause, so it can warm
     * the cache early.
     */
    public static void initialize(){

        if(sharedPreferences == null) {

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        }
    }

    public static void setCode(String code){
        try{
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString(KEY_CODE, code);
            // commit writes synchronously and its boolean result is ignored, so a failed write
            // goes unnoticed.
            editor.commit();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    public static String getCode(){

        try{
            // A missing key yields the empty-string default.
            return getSharedPreferences().getString(KEY_CODE, "");
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    public static boolean isLoggedIn(){
        try{
            String code = getSharedPreferences().getString(KEY_CODE, "");
            // An empty code means logged out; a preferences failure also falls through to false.
            if(code.length() > 0){
                return true;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return false;

    }

    public static void resetCode(){
        try{
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            // After removal, getCode returns "" and isLoggedIn returns false.
            editor.remove(KEY_CODE);
            editor.commit();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    // token

    public static void setToken(String deviceToken){
        try{
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString(KEY_TOKEN, deviceToken);
            editor.commit();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    public static String getToken(){

        try{
            return getSharedPreferences().getString(KEY_TOKEN, "");
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

}

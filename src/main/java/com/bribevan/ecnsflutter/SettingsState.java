/*
 * Static helpers that read and write single values in one private SharedPreferences file named by
 * PREF_FILE_NAME. Booleans are stored as booleans, but both string and int values are stored as
 * strings, so the int getters parse the stored string back with Integer.valueOf. Each setter
 * commits synchronously on the calling thread and ignores the returned success flag.
 */
package com.bribevan.ecnsflutter;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/**
 *设置页面数据
 **/
public class SettingsState implements Serializable{

    public static final String PREF_FILE_NAME = "preferences_data.xml";

    private static final long serialVersionUID = 0L;

    public static void setStateByKey(Context context, String key, boolean state) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, state);
        editor.commit();
    }
    public static void setValueByKey(Context context,String key,String value){
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public static void setValueByKey(Context context,String key, int value){
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stored as its decimal string, so 3 is saved as "3" and getValueByKey on the same key
        // also returns "3".
        editor.putString(key, String.valueOf(value));
        editor.commit();
    }
    public static boolean getStateByKey(Context context, String key){
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // A key that is absent reads as false.
        return pref.getBoolean(key,false);
    }
    public static boolean getStateByKeyDefault(Context context, String key,boolean state){
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(key,state);
    }
    public static String getValueByKey(Context context,String key){
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // A key that is absent gives an empty string.
        return pref.getString(key,"");
    }

    public static String getValueByKeyDefault(Context context,String key,String defaultValue){
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return pref.getString(key,defaultValue);
    }

    public static int getIntValueByKey(Context context,String key){
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // A key that is absent gives 0; text that is not numeric, saved through the String setter,
        // makes Integer.valueOf throw NumberFormatException here.
        return  Integer.valueOf(pref.getString(key,String.valueOf(0)));
    }
    public static int getIntValueByKeyDefault(Context context,String key,int defaultValue){
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // The default is turned into a string, so missing and stored values go through the same
        // parse.
        return  Integer.valueOf(pref.getString(key,String.valueOf(defaultValue)));
    }
}

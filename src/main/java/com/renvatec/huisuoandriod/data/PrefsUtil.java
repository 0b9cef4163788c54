/*
 * Typed get and put helpers over SharedPreferences; each call opens the preferences itself, so
 * callers pass only a Context and a key.
 */
package com.renvatec.huisuoandriod.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every accessor reads or writes the single "user_pref" file in private mode, so keys from all callers
 * share one namespace.
 */
public final class PrefsUtil {

   /**
    * Returns defValue when the key is absent. Under the SharedPreferences contract, a key stored
    * as another type makes these getters throw ClassCastException, so each key must be written and
    * read with one type.
    */
   public static int getInt(Context context, String key, int defValue) {
      return context.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getInt(key, defValue);
   }

   public static boolean getBoolean(Context context, String key, boolean defValue) {
      return context.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getBoolean(key, defValue);
   }

   public static String getString(Context context, String key, String defValue) {
      return context.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getString(key, defValue);
   }

   public static long getLong(Context context, String key, long defValue) {
      return context.getSharedPreferences("user_pref", Context.MODE_PRIVATE).getLong(key, defValue);
   }

   /**
    * Each put opens its own editor and calls commit(), which writes to disk synchronously before
    * returning. The boolean result of commit() is not passed back to callers, and several puts in
    * a row mean several separate writes.
    */
   public static void putInt(Context context, String key, int value) {
      SharedPreferences.Editor editor = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit();
      editor.putInt(key, value);
      editor.commit();
   }

   public static void putBoolean(Context context, String key, boolean value) {
      SharedPreferences.Editor editor = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit();
      editor.putBoolean(key, value);
      editor.commit();
   }

   public static void putString(Context context, String key, String value) {
      SharedPreferences.Editor editor = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit();
      editor.putString(key, value);
      editor.commit();
   }

   public static void putLong(Context context, String key, long value) {
      SharedPreferences.Editor editor = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit();
      editor.putLong(key, value);
      editor.commit();
   }
}

/*
 * Carries a splash ad that is read from JSON and turned into ContentValues for storage, with id
 * stored under the splash_id column.
 */
package com.renvatec.huisuoandriod.entity;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public final class SplashAd {
   public int addTime;
   public int beginTime;
   public int endTime;
   public int id;
   public String url;

   public SplashAd() {
   }

   /**
    * Returns null when any of the five keys is missing or mistyped, so callers must check for
    * null; a partly filled object is never returned.
    */
   public static SplashAd fromJson(JSONObject object) {
      SplashAd splash = new SplashAd();
      try {
         splash.addTime = object.getInt("add_time");
         splash.beginTime = object.getInt("begin_time");
         splash.endTime = object.getInt("end_time");
         splash.url = object.getString("url");
         splash.id = object.getInt("id");
      } catch (JSONException e) {
         e.printStackTrace();
         splash = null;
      }

      return splash;
   }

   public final ContentValues toContentValues() {
      // 8 is only the initial capacity; five values are put.
      ContentValues values = new ContentValues(8);
      values.put("url", this.url);
      values.put("begin_time", Integer.valueOf(this.beginTime));
      values.put("add_time", Integer.valueOf(this.addTime));
      values.put("end_time", Integer.valueOf(this.endTime));
      values.put("splash_id", Integer.valueOf(this.id));
      return values;
   }
}

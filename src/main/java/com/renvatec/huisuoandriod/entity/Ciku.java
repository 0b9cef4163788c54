/*
 * Describes one downloadable word list. It is built from server JSON, turned into ContentValues
 * for a database row, and passed between components as a Parcelable that CikuCreator reads back.
 * Sorting orders by typeId first and by sequence second.
 */
package com.renvatec.huisuoandriod.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Ciku implements Parcelable, Comparable {
   public static final Creator<Ciku> CREATOR = new CikuCreator();
   public int audioSize;
   public String audioUrl;
   public int cikuSize;
   public String dbName = null;
   public boolean downloaded;
   public int id;
   public String name = null;
   public boolean selected;
   public int sequence;
   public String type;
   public int typeId;
   public String url;
   public int wordCount;

   @Override
   public int compareTo(Object other) {
      Ciku ciku = (Ciku)other;
      // typeId outweighs sequence only while sequences differ by less than 1000. For example,
      // typeId 2 with sequence 5 against typeId 1 with sequence 7 gives 1000 + 5 - 7 = 998, so the
      // first sorts after the second.
      return (this.typeId - ciku.typeId) * 1000 + this.sequence - ciku.sequence;
   }

   public Ciku() {
   }

   /**
    * Every key is optional, and a missing one leaves the field at its default. A value of the
    * wrong type throws JSONException, which stops parsing at that key: earlier fields keep their
    * values and later ones stay at their defaults.
    */
   public Ciku(JSONObject object) {
      try {
         if(object.has("id")) {
            this.id = object.getInt("id");
         }

         if(object.has("db_name")) {
            this.dbName = object.getString("db_name");
         }

         if(object.has("name")) {
            this.name = object.getString("name");
         }

         if(object.has("url")) {
            this.url = object.getString("url");
         }

         if(object.has("audio_url")) {
            this.audioUrl = object.getString("audio_url");
         }

         if(object.has("audio_size")) {
            this.audioSize = object.getInt("audio_size");
         }

         if(object.has("ciku_size")) {
            this.cikuSize = object.getInt("ciku_size");
         }

         if(object.has("count")) {
            this.wordCount = object.getInt("count");
         }

         if(object.has("type")) {
            this.type = object.getString("type");
         }

         if(object.has("type_id")) {
            this.typeId = object.getInt("type_id");
         }

         if(object.has("sequence")) {
            this.sequence = object.getInt("sequence");
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   /**
    * id is stored under _id, dbName under name and name under ciku_name; selected and downloaded
    * are never written.
    */
   public final ContentValues toContentValues() {
      ContentValues values = new ContentValues();
      values.put("_id", Integer.valueOf(this.id));
      values.put("audio_size", Integer.valueOf(this.audioSize));
      values.put("ciku_size", Integer.valueOf(this.cikuSize));
      values.put("type", this.type);
      values.put("type_id", Integer.valueOf(this.typeId));
      values.put("sequence", Integer.valueOf(this.sequence));
      // For dbName, name, url and audioUrl, a null or empty value is left out rather than stored;
      // type is put even when null.
      if(!TextUtils.isEmpty(this.dbName)) {
         values.put("name", this.dbName);
      }

      if(!TextUtils.isEmpty(this.name)) {
         values.put("ciku_name", this.name);
      }

      values.put("word_count", Integer.valueOf(this.wordCount));
      if(!TextUtils.isEmpty(this.url)) {
         values.put("url", this.url);
      }

      if(!TextUtils.isEmpty(this.audioUrl)) {
         values.put("audio_url", this.audioUrl);
      }

      return values;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.id);
      parcel.writeString(this.dbName);
      parcel.writeString(this.name);
      parcel.writeInt(this.wordCount);
      parcel.writeString(this.audioUrl);
      parcel.writeString(this.url);
      parcel.writeInt(this.cikuSize);
      parcel.writeInt(this.audioSize);
      parcel.writeString(this.type);
      parcel.writeInt(this.typeId);
      parcel.writeInt(this.sequence);
   }
}

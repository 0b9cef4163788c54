/*
 * Holds one app listing parsed from JSON; toString reports only name, identifier and intro.
 */
package com.renvatec.huisuoandriod.entity;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo {
   public String appId;
   public String briefIntro;
   public String downloadUrl;
   public String icon;
   public String identifier;
   public String intro;
   public int order;
   public int source;
   public int type;

   public AppInfo() {
   }

   /**
    * Every key is read with getString or getInt, so one missing or mistyped key throws
    * JSONException and no AppInfo is built; no field has a fallback value.
    */
   public AppInfo(JSONObject object) throws JSONException {
      this.appId = object.getString("app_id");
      this.type = object.getInt("type");
      this.source = object.getInt("source");
      this.name = object.getString("name");
      this.identifier = object.getString("identifier");
      this.icon = object.getString("icon");
      this.downloadUrl = object.getString("download_url");
      this.briefIntro = object.getString("brief_intro");
      this.intro = object.getString("intro");
      this.order = object.getInt("order");
   }

   /**
    * Although declared after the constructor, this field is still filled by it from the "name"
    * key.
    */
   public String name;

   @Override
   public final String toString() {
      return "App [name=" + this.name + ", identifier=" + this.identifier + ", intro=" + this.intro + "]";
   }
}

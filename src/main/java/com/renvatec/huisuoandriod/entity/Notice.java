/*
 * Builds a notice from JSON with opt getters, so a missing key yields an empty string or 0 instead
 * of throwing.
 */
package com.renvatec.huisuoandriod.entity;

import org.json.JSONObject;

public final class Notice {
   public String content;
   public String router;
   public String title;
   public int type;

   public Notice(JSONObject object) {
      this.title = object.optString("title");
      this.content = object.optString("content");
      this.type = object.optInt("type");
      this.router = object.optString("router");
   }
}

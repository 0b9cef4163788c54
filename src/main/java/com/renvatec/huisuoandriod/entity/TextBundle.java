package com.renvatec.huisuoandriod.entity;

/**
 * Holds a Weibo account offered for following; each field is null until a caller sets it.
 */
public final class TextBundle {

   public String uid;
   public String name;
   public String description;
   public String avatarFile;
   public String avatarUrl;
}

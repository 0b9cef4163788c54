/*
 * Describes a background choice by mode. Equality needs matching modes; modes 0 and 1 then match
 * outright, and any other mode, such as the default 2, also compares wallpaperPath.
 */
package com.renvatec.huisuoandriod.entity;

public final class Background {
   @Override
   public boolean equals(Object other) {
      boolean result = false;
      if(other instanceof Background) {
         Background background = (Background)other;
         if(this.mode != background.mode) {
            return result;
         }

         if(this.mode == 1) {
            result = true;
         } else if(this.mode == 0) {
            result = true;
         } else if(this.wallpaperPath.equals(background.wallpaperPath)) {
            result = true;
         }
      }

      return result;
   }

   public String name = "";
   public int mode = 2;
   public String tag = null;
   public String thumbnail = "";
   public String wallpaperPath = "wallpaper/wp01.jpg";
}

package com.renvatec.huisuoandriod.data;

public final class LogTag {
   private String tag;

   public LogTag(Class<?> clazz) {
      this.tag = null;
      // Produces a bracketed simple name, e.g. "[Ciku]" for Ciku.class.
      this.tag = "[" + clazz.getSimpleName() + "]";
   }
}

/*
 * Wraps android.util.Log with a fixed tag built from the class's simple name, so a class named
 * Player logs under the tag "[Player]".
 */
package com.renvatec.huisuoandriod.data;

import android.util.Log;

public final class LogTag {
   private String tag;

   public LogTag(Class<?> clazz) {
      this.tag = "[" + clazz.getSimpleName() + "]";
   }

   public void d(String msg) {
      Log.d(tag, msg);
   }

   public void e(String msg) {
      Log.e(tag, msg);
   }

   public void e(String msg, Throwable tr) {
      Log.e(tag, msg, tr);
   }
}

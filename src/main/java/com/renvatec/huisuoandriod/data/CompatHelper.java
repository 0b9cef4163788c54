/*
 * Holds two platform helpers: the constructor applies an activity's transition animations at once,
 * and keepForeground moves a service to the foreground only on older releases.
 */
package com.renvatec.huisuoandriod.data;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.os.Build;

public final class CompatHelper {
   public CompatHelper(Activity activity, int enterAnim, int exitAnim) {
      activity.overridePendingTransition(enterAnim, exitAnim);
   }

   public static void keepForeground(Service service) {
      // Only API 17 and below take this path, using notification id 1 and an empty Notification;
      // newer releases return without doing anything.
      if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
         service.startForeground(1, new Notification());
      }

   }
}

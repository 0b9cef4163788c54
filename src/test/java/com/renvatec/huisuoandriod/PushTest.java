/*
 * Checks the push receiver. push sends the push-message broadcast with a JSON string in its
 * content extra, runs the main looper so the receiver handles it, and returns the first
 * notification posted, while opens reads the intent that notification's PendingIntent wraps. A
 * registered browser activity decides whether the router link opens directly or the splash
 * activity opens instead; type 1 and text that is not JSON post nothing.
 */
package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J27: a push text message becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the push broadcast as the push service does; returns the notification posted, if any. */
    private Notification push(String content) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Cancelling first keeps a notification from an earlier push in the same test from being
        // taken for this one's.
        manager.cancelAll();
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").putExtra("content", content));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    private static Intent opens(Notification notification) {
        // The shadow keeps the intent the content PendingIntent would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushMessageBecomesNotificationOpeningItsLink() throws Exception {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        // An activity that views http links with the default category lets ACTION_VIEW for the
        // router URL resolve, so the notification opens the link itself.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        Notification n = push("{\"title\":\"新词库\",\"content\":\"考研词汇已上线\",\"type\":0,\"router\":\"http://news.example/42\"}");
        assertEquals("新词库", shadowOf(n).getContentTitle().toString());
        assertEquals("考研词汇已上线", shadowOf(n).getContentText().toString());
        // Sound and vibration are both set, and the notification cancels itself when tapped.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(Intent.ACTION_VIEW, opens(n).getAction());
        assertEquals(Uri.parse("http://news.example/42"), opens(n).getData());
    }

    @Test
    public void pushRules() {
        // a link nothing can open, or no link: the notification opens the app
        for (String router : new String[] {"http://news.example/42", ""}) {
            // No browser is registered in this test, so the http router has nothing to open it,
            // and the empty router has no link at all.
            Notification n = push("{\"title\":\"t\",\"content\":\"c\",\"type\":0,\"router\":\"" + router + "\"}");
            assertEquals(ActivitySplash.class.getName(), opens(n).getComponent().getClassName());
        }
        assertNull(push("{\"title\":\"t\",\"content\":\"c\",\"type\":1}")); // other types are not shown
        // Text that is not JSON posts nothing and raises no exception into the test.
        assertNull(push("not json"));
    }
}

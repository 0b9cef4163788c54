/*
 * Drives the follow screen three ways: from the settings tab of the main screen against the
 * backend, from a list cached in prefs with refreshing off, and by feeding answers straight to the
 * two callbacks. The prefs keys follow_html and follow_refresh are the shared state: the first
 * holds the cached JSON list and the second decides whether the screen asks the server again. Each
 * test writes these prefs before building ActivityFollow, because setup reads them.
 */
package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.entity.TextBundle;
import com.renvatec.huisuoandriod.net.RequestError;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J22: the recommended Weibo accounts listed from the server; following stops at the refused sign-in. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * A one-entry JSON array in the stored format; substring(1) drops its opening bracket so the
     * entry and closing bracket can be appended after other entries of a larger array.
     */
    static final String CACHED = "[{\"uid\":\"7\",\"name\":\"Cached\",\"avatar\":\"\",\"desc\":\"d\"}]";

    @Test
    public void accountsFromSettingsAreListedAndFollowStopsAtRefusedSignIn() throws Exception {
        Backend.start();
        PrefsUtil.putBoolean(app, "setting_word_plan", true);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.tab_setting).performClick();
        // Idling the main looper runs the work posted by the tab click, so the settings page
        // fragment exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Pager fragments are tagged android:switcher:<pager id>:<position>, and position 4 is the
        // page the settings tab shows.
        main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":4")
                .getView().findViewById(R.id.ac_setting_follow).performClick();
        // The click only records the started intent; the test builds the follow activity from it.
        ActivityFollow follow = Robolectric.buildActivity(ActivityFollow.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = follow.findViewById(R.id.listview);
        // The server's answer arrives asynchronously, so the adapter count is polled until the two
        // accounts from the backend are listed.
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertFalse(follow.progressDialog.isShowing());
        // A null convertView makes the adapter inflate a fresh row for position 0, whose name and
        // follow button are then used.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("每日英语", ((TextView) row.findViewById(R.id.follow_name)).getText().toString());
        row.findViewById(R.id.follow_btn).performClick();
        // The refused sign-in closes the dialog and no follow request is made.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(follow.progressDialog.isShowing());
    }

    @Test
    public void cachedListIsRefetchedOnlyWhenFlaggedAndOddAnswersKeepIt() throws Exception {
        PrefsUtil.putString(app, "follow_html", CACHED);
        PrefsUtil.putBoolean(app, "follow_refresh", false);
        // With a cached list and follow_refresh false, setup fills the list from follow_html
        // alone.
        ActivityFollow follow = Robolectric.setupActivity(ActivityFollow.class);
        assertEquals(1, ((ListView) follow.findViewById(R.id.listview)).getAdapter().getCount());
        assertNull(follow.progressDialog); // no request
        // Built directly so answers can be fed without the backend; it writes back to the same
        // prefs and to this activity's list.
        FollowRefreshCallback callback = new FollowRefreshCallback(follow);
        PrefsUtil.putBoolean(app, "follow_refresh", true);
        // Three rejected answers: a nonzero code, text that is not JSON, and a data field that is
        // an object instead of an array; after each the flag stays set and the cache is unchanged.
        for (String odd : new String[] {"{\"code\":1,\"data\":[]}", "oops", "{\"code\":0,\"data\":{}}"}) {
            callback.onSuccess(odd);
            assertTrue(PrefsUtil.getBoolean(app, "follow_refresh", false));
            assertEquals(CACHED, PrefsUtil.getString(app, "follow_html", null));
        }
        // an entry missing a key ends the list there
        callback.onSuccess("{\"code\":0,\"data\":[{\"uid\":\"8\",\"name\":\"New\",\"avatar\":\"\",\"desc\":\"d\"},{\"uid\":\"9\"}," + CACHED.substring(1) + "}");
        // A usable answer clears the flag even though parsing stopped early: uid 8 is kept, the
        // incomplete uid 9 ends the list, and the appended cached uid 7 is dropped, so the count
        // is 1.
        assertFalse(PrefsUtil.getBoolean(app, "follow_refresh", true));
        ListView shown = follow.findViewById(R.id.listview);
        assertEquals(1, shown.getAdapter().getCount());
        assertEquals("New", ((TextBundle) shown.getAdapter().getItem(0)).name);
        // flagged: the server's list replaces the cache
        Backend.start();
        PrefsUtil.putBoolean(app, "follow_refresh", true);
        // A new activity with the flag set asks the server, and the flag is cleared once its two
        // accounts arrive.
        ActivityFollow again = Robolectric.setupActivity(ActivityFollow.class);
        ListView list = again.findViewById(R.id.listview);
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertFalse(PrefsUtil.getBoolean(app, "follow_refresh", true));
    }

    @Test
    public void followAnswersAreToldToTheUser() {
        // The cached list keeps setup from sending a request, so the only toasts come from the
        // callback.
        PrefsUtil.putString(app, "follow_html", CACHED);
        PrefsUtil.putBoolean(app, "follow_refresh", false);
        ActivityFollow follow = Robolectric.setupActivity(ActivityFollow.class);
        TextBundle user = new TextBundle();
        user.uid = "7";
        user.name = "Cached";
        // Error bodies show their error text as is, a body without error_code counts as success,
        // and RequestError codes 1007 and 1001 pick the already-following and no-network strings.
        FollowRequestCallback callback = new FollowRequestCallback(follow, user);
        callback.onSuccess("{\"error_code\":20003,\"error\":\"user does not exists\"}");
        assertEquals("user does not exists", ShadowToast.getTextOfLatestToast());
        callback.onSuccess("{\"id\":7}");
        assertEquals(app.getString(R.string.follow_add_success), ShadowToast.getTextOfLatestToast());
        callback.onError(new RequestError("", 1007));
        assertEquals(app.getString(R.string.follow_add_already), ShadowToast.getTextOfLatestToast());
        callback.onError(new RequestError("", 1001));
        assertEquals(app.getString(R.string.http_error_nonetwork), ShadowToast.getTextOfLatestToast());
    }

}

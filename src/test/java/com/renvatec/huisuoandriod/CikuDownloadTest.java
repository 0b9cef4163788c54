/*
 * Robolectric tests for word databases and audio packs, run against the local backend with real
 * background threads. Word-database downloads go through ActivitySelectDb: openList waits for the
 * server list to load, position and ciku find entries by dbName, and clickOk answers the latest
 * dialog and runs what it posted. One test downloads a database, hands the result back to
 * ActivityWordPlan and checks that its words reach ActivityScreen; another cancels a transfer from
 * a socket that stalls and then fails a second one. Audio packs run through ServiceDownload via
 * download(), whose result shows in notification 1005 and the ongoing field. StudyDatabase
 * round-trips every Ciku field, which describe compares.
 */
package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;
import com.renvatec.huisuoandriod.cache.CikuDatabase;
import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.data.ActivityHelper;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.entity.Ciku;
import com.renvatec.huisuoandriod.view.TitleView;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** J12 word databases (list, download, unzip, select, cards) and J13 audio packs (ServiceDownload). */
@RunWith(RobolectricTestRunner.class)
public class CikuDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by download() once notification 1005 has carried FLAG_ONGOING_EVENT, and never cleared;
     * JUnit makes a new instance for each test, so it starts false in every test.
     */
    private boolean ongoing;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Removes database files left by other tests, so ciku_05 starts undownloaded and ciku_91
        // starts absent.
        FileUtils.deleteFileAt(FileUtils.getDatabasePath() + "ciku_05");
        FileUtils.deleteFileAt(FileUtils.getDatabasePath() + "ciku_91");
    }

    @After
    public void tearDown() {
        CikuDatabase.getInstance(app).close();
    }

    @Test
    public void downloadedWordDatabaseIsSelectedAndItsWordsAreOnTheCards() throws Exception {
        ActivityWordPlan plan = Robolectric.buildActivity(ActivityWordPlan.class).setup().get();
        plan.findViewById(R.id.ac_setting_select_db).performClick();
        Intent open = shadowOf(plan).getNextStartedActivity();
        // The intent is kept so that the list's result can be delivered back to the plan screen
        // below.
        ActivitySelectDb list = openList(open);
        assertFalse(ciku(list, "ciku_05").selected);
        shadowOf(list.listView).performItemClick(position(list, "ciku_05"));
        clickOk();
        // Download and unzip run on background threads; the entry turns selected once both have
        // finished.
        Backend.waitFor(() -> ciku(list, "ciku_05").selected);
        assertEquals(app.getString(R.string.download_db_ciku_unzip_success), ShadowToast.getTextOfLatestToast());
        // Clicking the now-downloaded entry sets it as the result instead of starting another
        // download.
        shadowOf(list.listView).performItemClick(position(list, "ciku_05"));
        assertEquals("ciku_05", shadowOf(list).getResultIntent().getStringExtra("ciku"));
        // Delivers the list's result to the plan screen, as if it were returning from
        // ActivitySelectDb.
        shadowOf(plan).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ((TitleView) plan.findViewById(R.id.title)).backContainer.performClick();
        // Two dialogs are answered after back before the plan screen is finishing.
        clickOk();
        clickOk();
        assertTrue(plan.isFinishing());
        ActivityScreen screen = Robolectric.buildActivity(ActivityScreen.class).setup().get();
        String word = ((TextView) screen.findViewById(R.id.word)).getText().toString();
        // The word must be one of these ten, matched whole because of the padding spaces, and it
        // is also the failure message.
        assertTrue(word, " abandon abstract accurate acquire adequate advocate allocate ambiguous anticipate apparent "
                .contains(" " + word + " "));
    }

    @Test
    public void tableNameColumnsFillTheirCikuFields() throws Exception {
        // org.json reads the unquoted keys leniently. Every field gets a distinct value, so a
        // column read into the wrong field changes describe's result.
        Ciku saved = new Ciku(new JSONObject("{id:91,db_name:ciku_91,name:'词库91',count:12,url:'http://lexicon.example/ciku/ciku_91.zip',"
                + "audio_url:'http://lexicon.example/ciku/ciku_91_audio.zip',audio_size:34,ciku_size:56,type:'类型',type_id:9,sequence:8}"));
        StudyDatabase db = StudyDatabase.getInstance(app);
        db.save(saved);
        assertEquals(describe(saved), describe(db.findByName("ciku_91")));
        // With the database file and audio folder present, the last entry of getAll is expected to
        // be marked both selected and downloaded, so the expected copy is updated to match.
        FileUtils.createFile(FileUtils.getDatabasePath() + "ciku_91");
        new File(FileUtils.getAudioPath() + "ciku_91").mkdirs();
        saved.selected = saved.downloaded = true;
        // typeId 9 sorts after the bundled and server databases
        assertEquals(describe(saved), describe(db.getAll().get(db.getAll().size() - 1)));
    }

    @Test
    public void cancelledDownloadEndsQuietlyAndFailedOneIsReported() throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        // A loopback socket on a free port with a backlog of one, closed when the try block ends.
        try (ServerSocket stall = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Sends the start of a large zip, then holds the transfer until the app drops it.
            new Thread(() -> {
                try (Socket s = stall.accept()) {
                    // It promises 1,000,000 bytes and sends only 20,000, so the transfer stalls
                    // part way with progress above zero.
                    s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 1000000\r\n\r\n".getBytes());
                    s.getOutputStream().write(new byte[20000]);
                    // Reads until the app closes the connection. The finally block counts down on
                    // every exit, so the await below sees the connection closed.
                    while (s.getInputStream().read() != -1) { }
                } catch (Exception e) {
                    // the app dropped the connection
                } finally {
                    closed.countDown();
                }
            }).start();
            save(90, "http://127.0.0.1:" + stall.getLocalPort() + "/ciku_90.zip");
            // A second entry whose download is expected to fail, for the error toast below.
            save(99, "http://lexicon.example/ciku/ciku_99.zip");
            ActivitySelectDb list = openList(new Intent(app, ActivitySelectDb.class));
            shadowOf(list.listView).performItemClick(position(list, "ciku_90"));
            clickOk();
            ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
            Backend.waitFor(() -> progress.getProgress() > 0);
            // The progress dialog's positive button cancels the transfer.
            clickOk();
            // Allows up to ten seconds for the server thread to see the connection dropped.
            assertTrue(closed.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(progress.isShowing());
            // A cancelled download shows no toast, unlike the failed one below.
            assertNull(ShadowToast.getLatestToast());
            assertFalse(ciku(list, "ciku_90").selected);

            shadowOf(list.listView).performItemClick(position(list, "ciku_99"));
            clickOk();
            Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(app.getString(R.string.http_error_unknown), ShadowToast.getTextOfLatestToast());
            assertFalse(ciku(list, "ciku_99").selected);
        }
    }

    @Test
    public void audioPackIsDownloadedWithProgressAndUnzippedWherePlaybackLooks() throws Exception {
        FileUtils.createFile(FileUtils.getDatabasePath() + "ciku_05");
        // 100 blocks in all, free and available, so the space check passes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
        ActivitySelectDb list = openList(new Intent(app, ActivitySelectDb.class));
        int position = position(list, "ciku_05");
        assertTrue(list.onItemLongClick(list.listView, null, position, position));
        clickOk();
        // The system hands the Ciku over to the service through a parcel.
        Parcel parcel = Parcel.obtain();
        // Writes the started intent to a Parcel and reads it back, as the system would. The extras
        // class loader is set so the Ciku inside can be read back out.
        shadowOf(app).getNextStartedService().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        sent.setExtrasClassLoader(Ciku.class.getClassLoader());
        download(sent);
        assertTrue(ongoing);
        assertEquals(app.getString(R.string.service_download_success), notification().tickerText);
        PrefsUtil.putString(app, "ciku", "ciku_05");
        // With ciku_05 chosen, finding audio for "abandon" shows that the pack was unzipped where
        // playback looks.
        assertNotNull(ActivityHelper.getAudioPath(app, "abandon"));
        // A pack that names its folder only in its files' paths unzips too.
        File zip = new File(FileUtils.getDownloadPath(), "ciku_07_audio.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("ciku_07/sound"));
            out.write(1);
        }
        assertTrue(FileUtils.unzip(zip.getPath(), FileUtils.getAudioPath(), null));
        assertTrue(new File(FileUtils.getAudioPath() + "ciku_07/sound").isFile());
    }

    @Test
    public void audioFailureAndLackOfSpaceAreReported() throws Exception {
        // A Ciku built by hand whose audio URL is expected to fail on the server.
        Ciku ciku = new Ciku();
        ciku.id = 5;
        ciku.dbName = "ciku_05";
        ciku.name = "考研核心词汇";
        ciku.audioUrl = "http://lexicon.example/ciku/ciku_05_missing.zip";
        ciku.audioSize = 2032;
        Intent intent = new Intent(app, ServiceDownload.class).putExtra("ciku", ciku);
        // one free 4 KB block, 2.5 times the pack's size is needed
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
        download(intent);
        assertEquals("存储空间不足", notification().tickerText);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
        // With space restored, the download gets past the space check and fails on the URL, so
        // both the failure notification and the toast report it.
        download(intent);
        assertEquals(app.getString(R.string.service_download_failed), notification().tickerText);
        assertEquals(ciku.name + app.getString(R.string.service_download_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Idles the main looper until the condition holds; the app's background threads are real. */

    private ActivitySelectDb openList(Intent intent) throws InterruptedException {
        // ciku_06 appearing in the adapter marks the server's list as loaded.
        ActivitySelectDb list = Robolectric.buildActivity(ActivitySelectDb.class, intent).setup().get();
        Backend.waitFor(() -> position(list, "ciku_06") >= 0);
        return list;
    }

    /**
     * A linear scan that returns -1 when no entry has that dbName.
     */
    private static int position(ActivitySelectDb list, String dbName) {
        for (int i = 0; i < list.adapter.getCount(); i++) {
            if (list.adapter.getCiku(i).dbName.equals(dbName)) {
                return i;
            }
        }
        return -1;
    }

    private static Ciku ciku(ActivitySelectDb list, String dbName) {
        return list.adapter.getCiku(position(list, dbName));
    }

    private static void clickOk() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(int id, String url) throws Exception {
        // Only id, db_name and url are set, which is as much as the download tests use.
        StudyDatabase.getInstance(app).save(new Ciku(new JSONObject("{id:" + id + ",db_name:ciku_" + id + ",url:'" + url + "'}")));
    }

    private static String describe(Ciku c) {
        // Joins every field, the selected and downloaded flags included, so a single string
        // comparison checks all of them.
        return String.join("|", "" + c.id, c.dbName, c.name, "" + c.wordCount, c.url, c.audioUrl, "" + c.audioSize,
                "" + c.cikuSize, c.type, "" + c.typeId, "" + c.sequence, "" + c.selected, "" + c.downloaded);
    }

    /** Runs ServiceDownload on the intent until it stops, noting whether an ongoing progress notification showed. */
    private void download(Intent intent) throws InterruptedException {
        ServiceDownload service = Robolectric.buildService(ServiceDownload.class, intent).create().startCommand(0, 1).get();
        // Up to 1000 rounds, each of which runs one main-looper task or, when none is queued,
        // sleeps 10 ms while the service's threads work. The notification is checked after every
        // step, because a progress notification is later replaced by the final one.
        for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Notification n = notification();
            ongoing |= n != null && (n.flags & Notification.FLAG_ONGOING_EVENT) != 0;
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private Notification notification() {
        // 1005 is the notification id the service's progress and result are read from.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1005);
    }
}

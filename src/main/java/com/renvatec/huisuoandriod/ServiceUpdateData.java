/*
 * Runs up to three background jobs for one UPDATE_SPLASH start: a splash-data request, an
 * amended-word request when the last amend time is at least three days old, and an image sync
 * started through onSplashUpdated. Request callbacks report back through onSplashUpdated,
 * onSplashRequestDone and onAmendUpdated, which share the done flags with the image task. The task
 * calls stopIfFinished when it ends. startSplashUpdate sends the start intent only when no splash
 * update time is stored or the stored time falls on another day. While the service exists, the
 * application's inited flag is true.
 */
package com.renvatec.huisuoandriod;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.AsyncTaskBase;
import com.renvatec.huisuoandriod.data.BaseAsyncTask;
import com.renvatec.huisuoandriod.data.ActivityHelper;
import com.renvatec.huisuoandriod.data.Clock;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.cache.SplashCache;
import com.renvatec.huisuoandriod.entity.SplashAd;
import com.renvatec.huisuoandriod.net.HttpClient;
import com.renvatec.huisuoandriod.net.HttpRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background service that refreshes splash data, amends word entries and syncs splash images. It
 * stops itself only once all three done flags are true; each starts true so an unstarted job never
 * blocks stopping.
 */
public class ServiceUpdateData extends Service {
    /**
     * Kept so that syncSplashImages can tell whether a sync is still running and not start a
     * second one.
     */
    SplashImageSyncTask updateTask;
    boolean imagesDone = true;
    boolean splashDone = true;
    boolean amendDone = true;

    /**
     * compute does the downloading and pruning, then onResult marks the image job done and may
     * stop the service.
     */
    final class SplashImageSyncTask extends BaseAsyncTask {
		HttpClient downloader;
		List<String> imageUrls;

		public SplashImageSyncTask(Context context, List<String> urls) {
			downloader = new HttpClient(context);
			imageUrls = urls;
		}

		@Override
		protected final Object compute() {
			return syncFiles();
		}

		/**
		 * Downloads each missing splash image, named by the md5 of its url, into the splash
		 * directory. It then deletes every file there whose name matches no current id, and any
		 * directory.
		 */
		private Void syncFiles() {
            String fileName;
			if (FileUtils.initStorageDirs()) {
				String filepath = FileUtils.getSplashPath();
				if (filepath != null) {
					for (String id : imageUrls) {
                        // The name depends only on the url, so a file already present is taken as
                        // complete and not fetched again.
                        fileName = AppUtils.md5(id);
						String path = filepath + fileName;
						boolean exists = FileUtils.fileExists(path);
						if (!exists) {
							try {
                                downloader.download(id, null, null, filepath, fileName);
							} catch (Exception e) {
								e.printStackTrace();
								// A failed download removes any partial file, so the next sync
								// fetches that image again rather than keeping a broken one.
								FileUtils.deleteFileAt(path);
							}
						}
					}
					File dir = new File(filepath);
					File[] files = dir.listFiles();
					boolean exists;
					for (File file : files) {
						if (!file.isDirectory()) {
							// The flag is true when the file belongs to no listed ad, and
							// such files are removed below.
							exists = true;
							// Each file is compared against the md5 of every url, so the work
							// grows with the number of files times the number of urls.
							for (String id : imageUrls) {
								fileName = AppUtils.md5(id);
								if (fileName.equals(file.getName())) {
									exists = false;
								}
							}
							if (exists) {
								file.delete();
							}
						} else {
                            // 删掉万一出现的文件夹
							file.delete();
						}
					}
				}
			}

			return null;
		}

		@Override
		protected final void onResult(Object result) {
			super.onResult(result);
			// The flag is set even when some downloads failed, because syncFiles returns null in
			// every case.
			imagesDone = true;
			stopIfFinished();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		((ApplicationBeidanci) getApplication()).setInited(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as when the system restarts the service, and any other action do nothing
		// here.
		if (intent != null) {
			if ("com.renvatec.huisuoandriod.action.UPDATE_SPLASH".equals(intent.getAction())) {
                // The stored time is in milliseconds and is sent in seconds; with nothing stored
                // the default 0 is sent.
                long time = com.renvatec.huisuoandriod.data.CacheStore.getInstance(this).getLong("splash_last_update_time", 0l);
                // Cleared before the request so that stopIfFinished cannot stop the service while
                // the splash reply is pending.
                splashDone = false;
                int lastUpdateSeconds = (int) (time/1000);
                HttpRequester requester = new HttpRequester(this);
                Bundle bundle = new Bundle();
                bundle.putString("last_request_time", String.valueOf(lastUpdateSeconds));//这是个时间戳
                String useragent = AppUtils.getHttpAgent(this);
                if (!TextUtils.isEmpty(useragent)) {
                    requester.addHeader("user-agent", useragent);
                }

                // The callback receives this service so it can report back through the
                // package-private methods below.
                requester.get("http://update.example/api/data/splash_screen", bundle, new SplashUpdateCallback(this));
                /**
                 * 请求修改的单词
                 */
                    int updateTime = com.renvatec.huisuoandriod.data.PrefsUtil.getInt(this, "cahce_ciku_update_time", 0);
                // Three days in seconds: 3 * 24 * 60 * 60 = 259200.
                int day3 = 3 * 24 * 60 * 60;
                // Both sides are in seconds. With a stored time of 1000000 the request goes out
                // once now reaches 1259200, and a missing value (0) makes it run at once.
                if (updateTime + day3 <= (int) (Clock.now() / 1000)) {
                 // Cleared only when the request is actually sent, so a skipped amend never holds
                 // the service open.
                 amendDone = false;
                 HttpRequester amendRequester = new HttpRequester(this);
                 Bundle amendParams = new Bundle();
                 amendParams.putString("last_modify_time", String.valueOf(updateTime));//这是个时间戳
                 String amendAgent = AppUtils.getHttpAgent(this);
                 if (!TextUtils.isEmpty(amendAgent)) {
                     amendRequester.addHeader("user-agent", amendAgent);
                 }
                 amendRequester.get("http://update.example/api/lexicon/amend", amendParams, new AmendUpdateCallback(this));
                }

			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The inited flag follows the service's lifetime: onCreate sets it true and this sets it
		// false again.
		super.onDestroy();
		((ApplicationBeidanci) getApplication()).setInited(false);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns null, so the service is driven only by start intents.
		return null;
	}

	// Starts downloading the images of the stored splash ads unless a sync is already running
	void syncSplashImages() {
		// Nothing starts when storage or the splash path is unavailable or a sync is already
		// running; a call made during a sync is not queued.
		if (FileUtils.initStorageDirs() && FileUtils.getSplashPath() != null
				&& (updateTask == null || updateTask.getStatus() != AsyncTaskBase.Status.RUNNING)) {
			List<SplashAd> ads = SplashCache.getInstance(this).getAll();
			List<String> imageUrls = new ArrayList<>();
			for (SplashAd ad : ads) {
				imageUrls.add(ad.url);
			}
			// With no ads nothing starts and imagesDone keeps its value.
			if (imageUrls.size() > 0) {
				// Cleared before execute so that stopIfFinished waits for this task.
				imagesDone = false;
				updateTask = new SplashImageSyncTask(this, imageUrls);
				updateTask.execute(new Void[0]);
			}
			return;
		}
	}

	void stopIfFinished() {
		// All three flags must be true; a job that has cleared its flag keeps the service alive
		// until it sets it again.
		if (splashDone && imagesDone && amendDone) {
			stopSelf();
		}
	}

	void onSplashUpdated() { syncSplashImages(); }

	/**
	 * This only sets the flag; the service stops on the next stopIfFinished call.
	 */
	void onSplashRequestDone() { splashDone = true; }

	/**
	 * Like onSplashRequestDone, this only sets the flag and leaves stopping to stopIfFinished.
	 */
	void onAmendUpdated() { amendDone = true; }

	public static void startSplashUpdate(Context context) {
		// Here -1 means no time is stored, unlike onStartCommand, which falls back to 0.
		long time = com.renvatec.huisuoandriod.data.CacheStore.getInstance(context).getLong("splash_last_update_time", -1L);
		// A time from any earlier day, or no time at all, starts the service; a time from today
		// does nothing.
		if (time == -1L || !Clock.isSameDay(System.currentTimeMillis(), time)) {
            Intent serviceIntent = new Intent("com.renvatec.huisuoandriod.action.UPDATE_SPLASH").setPackage(context.getPackageName());
            context.startService(serviceIntent);
		}
	}

	// Writes the amended words of the response into their word book databases
	void applyWordAmends(String response) throws Exception {
		JSONObject result = new JSONObject(response);
		// A reply without code 0 changes nothing, including the stored amend time.
		if (result.has("code") && result.getInt("code") == 0) {
			JSONObject data = result.getJSONObject("data");
			JSONArray changes = data.getJSONArray("changes");
			int length = changes.length();
			// With no changes the writer is never created, but the amend time below still
			// advances.
			if (length > 0) {
				// One writer is reused and reopened only when the word-book name differs from the
				// one already open, so a run of changes to the same book shares one connection.
				WordDbWriter writer = new WordDbWriter();
				try {
					for (int i = 0; i < length; i++) {
						JSONObject change = changes.getJSONObject(i);
						String ciku = change.getString("ciku");
						if (!TextUtils.isEmpty(ciku)) {
							String id = change.getString("_id");
							JSONObject fields = change.getJSONObject("fields");
							// Only the fields present in a change go into the update, so missing
							// fields keep their stored values; name maps to the word column.
							ContentValues values = new ContentValues();
							if (fields.has("name")) {
								values.put("word", fields.getString("name"));
							}
							if (fields.has("interpretation")) {
								values.put("interpretation", fields.getString("interpretation"));
							}
							if (fields.has("ps")) {
								values.put("ps", fields.getString("ps"));
							}
							if (fields.has("cn")) {
								values.put("cn", fields.getString("cn"));
							}
							if (fields.has("en")) {
								values.put("en", fields.getString("en"));
							}
							// Word books that are not cached on the device are skipped.
							if (ActivityHelper.isCachedFile(ciku)) {
								if (!ciku.equals(writer.getPath())) {
									// close does nothing when no database is open, which covers
									// the first change, since path starts as null.
									writer.close();
									writer.open(ciku);
								}
								writer.updateWord(values, id);
							}
						}
					}
				} finally {
					// finally closes the last open database even when a change's JSON throws
					// partway; the exception still propagates and the amend time is not saved.
					writer.close();
				}
			}
			// Saved only after every change is applied; onStartCommand's three-day check and the
			// next last_modify_time both read this value.
			com.renvatec.huisuoandriod.data.PrefsUtil.putInt(this, "cahce_ciku_update_time", data.getInt("time"));
		}
	}

	/**
	 * Word Database Writer
	 */
	public final class WordDbWriter {
		/**
		 * Database of the word book named by path, or null when none is open.
		 */
		private SQLiteDatabase db;
		private String path = null;

		/**
		 * The name is appended to FileUtils.getDatabasePath() to form the file path. On failure
		 * both db and path are set to null, so the next change for the same book tries to open it
		 * again.
		 */
		public final void open(String path) {
			try {
				this.path = path;
				db = SQLiteDatabase.openOrCreateDatabase(FileUtils.getDatabasePath()
						+ this.path, null);
			} catch (Exception e) {
				db = null;
				this.path = null;
			}
		}

		/**
		 * path is left unchanged here; the caller reopens through open, which replaces it.
		 */
		public final void close() {
			if (db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		}

		/**
		 * Updates the word row whose _id equals id; an open database is required.
		 */
		public final void updateWord(ContentValues values, String id) {
			db.update("word", values, "_id = ? ", new String[] { id });
		}

		public final String getPath() {
			return path;
		}

	}
}

/*
 * Downloads and unpacks audio zip archives for Ciku items one at a time in a DownloadTask, and
 * reports progress through notifications. onStart appends each requested Ciku to a shared
 * synchronized queue and starts a task only when none is running. The task drains the queue from
 * its head and removes each item whether it succeeds or fails. When the loop ends, onResult either
 * starts a fresh task for items added meanwhile or stops the service. Progress travels from
 * processQueue via publishProgress to onProgressUpdate as ProgressUpdate objects.
 */
package com.renvatec.huisuoandriod;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.BaseAsyncTask;
import com.renvatec.huisuoandriod.data.CompatHelper;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.entity.Ciku;
import com.renvatec.huisuoandriod.net.HttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceDownload extends Service {
    /**
     * Shared between onStart and the task. The head is the item being processed and stays in the
     * list until it finishes, which lets onStart spot duplicates by dbName.
     */
    private List<Ciku> pendingTasks;
    /**
     * Null before the first request; replaced in onResult when more work is queued.
     */
    private DownloadTask downloader;

    /* Begin Service */
    public ServiceDownload() {
        pendingTasks = Collections.synchronizedList(new ArrayList<Ciku>());
        downloader = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // keepForeground is only called above API level 4.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
            CompatHelper.keepForeground(this);
        }
    }

    @Override
    public void onStart(Intent intent, int id) {
        super.onStart(intent, id);

        // A null intent, or one without a "ciku" extra, is ignored. Tapping an ongoing progress
        // notification sends such an extra-less intent, so it changes nothing.
        if (intent == null) {
            return;
        }

        Ciku ciku = (Ciku) intent.getParcelableExtra("ciku");
        if (ciku == null) {
            return;
        }
        // Nothing is queued if storage setup fails.
        if (FileUtils.initStorage(this) == false) {
            return;
        }

        // Labelled block, so that finding a duplicate can jump past the enqueue below with break
        // downloader.
        downloader:
        {
            if (downloader != null && downloader.isRunning() == true) {
                /* A task is running */
                synchronized (pendingTasks) {
                    for (Ciku queued : pendingTasks) {
                        // Duplicates are judged by dbName only, including the item currently
                        // downloading, which is still at the head of the queue.
                        if (ciku.dbName.equals(queued.dbName)) {
                            /* Already queued */
                            AppUtils.showToast(this, String.format(getString(R.string.service_task_exist), ciku.name));
                            break downloader;
                        }
                    }
                }
                AppUtils.showToast(this, String.format(getString(R.string.service_task_add), ciku.name));
                synchronized (pendingTasks) {
                    pendingTasks.add(ciku);
                }
            } else {
                /* No task is running */
                AppUtils.showToast(this, String.format(getString(R.string.service_task_add), ciku.name));
                synchronized (pendingTasks) {
                    pendingTasks.add(ciku);
                }
                // A new task is started when none exists yet or the previous one reports it is no
                // longer running.
                downloader = new DownloadTask(this);
                downloader.execute(new Void[0]);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /* End Service */

    final class ProgressUpdate {
        public String name;
        /**
         * Set to ciku.id + 1000, so all stages of one Ciku replace the same notification.
         */
        public int notificationId;
        /* 1 downloading, 2 unzipping, 3 success, 4 failed, 5 no space */
        public int status;
        /**
         * Percentage 0 to 100, read only for statuses 1 and 2.
         */
        public int progress;
    }

    final class DownloadTask extends BaseAsyncTask {
        Context context;
        HttpClient client;
        String savePath;
        String tempPath;
        NotificationManager notificationManager;

        public DownloadTask(Context _context) {
            context = _context;
            client = new HttpClient(context);
            // Both paths are read once per task and file names are built by plain concatenation.
            // For example, dbName "abc" gives savePath + "abc_audio.zip" for the archive and
            // tempPath + "abc" for the directory cleaned up on failure.
            savePath = FileUtils.getDownloadPath();
            tempPath = FileUtils.getAudioPath();
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        @Override
        protected final Object compute() {
            return processQueue();
        }

        @Override
        protected final void onProgressUpdate(Object... values) {
            // Relies on every publishProgress call here passing a ProgressUpdate[]; any other
            // array type would throw ClassCastException.
            ProgressUpdate update = ((ProgressUpdate[]) values)[0];
            Notification notification;
            String text;

            // Statuses 1 and 2 post an ongoing custom-layout progress notification. Statuses 3, 4
            // and 5 post a dismissible one that opens ActivityMain. Any other value is ignored.
            switch (update.status) {
                case 1:
                    notification = new Notification(R.drawable.ic_download_notif, ServiceDownload.this.getString(R.string.service_download_processing_1), 0);

                    RemoteViews contentView = new RemoteViews(ServiceDownload.this.getPackageName(), R.layout.notification_download);
                    contentView.setProgressBar(R.id.notification_progress, 100, update.progress, false);
                    text = String.format(ServiceDownload.this.getString(R.string.service_download_processing_2), update.name);
                    contentView.setTextViewText(R.id.notification_title, text);
                    contentView.setTextViewText(R.id.notification_content, update.progress + "%");
                    notification.contentView = contentView;
                    // Ongoing, so the user cannot swipe away a notification for work still in
                    // progress. The final status later overwrites it under the same id.
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                    // Tapping sends an intent with no "ciku" extra, which onStart ignores.
                    notification.contentIntent = PendingIntent.getService(ServiceDownload.this, 0, new Intent(ServiceDownload.this, ServiceDownload.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationManager.notify(update.notificationId, notification);
                    break;
                case 2:
                    notification = new Notification(R.drawable.ic_download_notif, ServiceDownload.this.getString(R.string.service_unzip_processing_1), 0);

                    contentView = new RemoteViews(ServiceDownload.this.getPackageName(), R.layout.notification_download);
                    contentView.setProgressBar(R.id.notification_progress, 100, update.progress, false);
                    contentView.setTextViewText(R.id.notification_content, update.progress + "%");
                    text = String.format(ServiceDownload.this.getString(R.string.service_unzip_processing_2), update.name);
                    contentView.setTextViewText(R.id.notification_title, text);
                    notification.contentView = contentView;
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                    notification.contentIntent = PendingIntent.getService(ServiceDownload.this, 0, new Intent(ServiceDownload.this, ServiceDownload.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationManager.notify(update.notificationId, notification);
                    break;
                case 3:
                    notification = new Notification(R.drawable.ic_download_notif, ServiceDownload.this.getString(R.string.service_download_success), System.currentTimeMillis());
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    PendingIntent contentIntent = PendingIntent.getActivity(ServiceDownload.this, 0, new Intent(ServiceDownload.this, ActivityMain.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.setLatestEventInfo(ServiceDownload.this, ServiceDownload.this.getString(R.string.service_download_success), update.name, contentIntent);
                    notificationManager.notify(update.notificationId, notification);
                    break;
                case 4:
                    // Failure also shows a toast, built by appending the failure string to the
                    // item's name.
                    AppUtils.showToast(ServiceDownload.this, update.name + ServiceDownload.this.getString(R.string.service_download_failed));
                    notification = new Notification(R.drawable.ic_download_notif, ServiceDownload.this.getString(R.string.service_download_failed), System.currentTimeMillis());
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    contentIntent = PendingIntent.getActivity(ServiceDownload.this, 0, new Intent(ServiceDownload.this, ActivityMain.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.setLatestEventInfo(ServiceDownload.this, ServiceDownload.this.getString(R.string.service_download_failed), update.name, contentIntent);
                    notificationManager.notify(update.notificationId, notification);
                    break;
                case 5:
                    notification = new Notification(R.drawable.ic_download_notif, "存储空间不足", System.currentTimeMillis());
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    contentIntent = PendingIntent.getActivity(ServiceDownload.this, 0, new Intent(ServiceDownload.this, ActivityMain.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.setLatestEventInfo(ServiceDownload.this, "存储空间不足，无法下载", update.name, contentIntent);
                    notificationManager.notify(update.notificationId, notification);
                    break;
                default:
                    break;
            }
        }

        @Override
        protected final void onResult(Object result) {
            super.onResult(result);
            // A request queued after the loop ended gets a task of its own.
            if (pendingTasks.size() > 0) {
                downloader = new DownloadTask(ServiceDownload.this);
                downloader.execute(new Void[0]);
            } else {
                // With no work left the service stops; the next request to onStart creates a new
                // task.
                stopSelf();
            }
        }

        /**
         * Drains the queue head first and returns null. Each pass ends in one of three ways:
         * success (status 3), download failure or exception (status 4), or too little space
         * (status 5). Only the last of these stops the loop early.
         */
        private Void processQueue() {
            ProgressUpdate update;
            Ciku ciku;
            boolean downloadSuccess;

            while (pendingTasks.size() > 0) {
                ciku = pendingTasks.get(0);
                // Requires 2.5 times the archive size, computed in integer arithmetic: audioSize
                // 40 needs 40 * 5 / 2 = 100, and audioSize 3 needs 7.
                if (FileUtils.hasFreeSpace(ciku.audioSize * 5 / 2) == true) {
                    /* Download */
                    try {
                        update = new ProgressUpdate();
                        update.name = ciku.name;
                        // Fixed per Ciku: id 7 gives notification 1007 for every stage, so each
                        // update replaces the previous one.
                        update.notificationId = ciku.id + 1000;
                        update.status = 1;
                        update.progress = 0;
                        // Posts an ongoing 0% notification before any bytes arrive.
                        publishProgress(new ProgressUpdate[]{update});

                        // A false return is handled as a download failure just below; exceptions
                        // go to the catch instead.
                        downloadSuccess = client.download(ciku.audioUrl, null, new AudioDownloadProgressListener(this, ciku), savePath, ciku.dbName + "_audio.zip");
                        if (downloadSuccess == false) {
                            // Guards remove(0) against an empty list, which would throw
                            // IndexOutOfBoundsException.
                            if (pendingTasks.size() > 0) {
                                pendingTasks.remove(0);
                            }
                            FileUtils.deleteDirectory(tempPath + ciku.dbName);
                            FileUtils.deleteFileAt(savePath + ciku.dbName + "_audio.zip");
                            update = new ProgressUpdate();
                            update.name = ciku.name;
                            update.notificationId = ciku.id + 1000;
                            update.status = 4;
                            publishProgress(new ProgressUpdate[]{update});
                            // continue skips the archive deletion after the try block, because the
                            // archive was already deleted just above.
                            continue;
                        }

                        // Unpacks into tempPath. An exception here, like one from the download,
                        // takes the catch path with status 4.
                        FileUtils.unzip(savePath + ciku.dbName + "_audio.zip", tempPath, new AudioUnzipProgressListener(this, ciku));

                        // The head is removed only after unzipping, so onStart still treats this
                        // item as a duplicate while it is in progress.
                        if (pendingTasks.size() > 0) {
                            pendingTasks.remove(0);
                        }
                        update = new ProgressUpdate();
                        update.name = ciku.name;
                        update.notificationId = ciku.id + 1000;
                        update.status = 3;
                        publishProgress(new ProgressUpdate[]{update});
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (pendingTasks.size() > 0) {
                            pendingTasks.remove(0);
                        }
                        // Clears any partly unpacked directory; the archive itself is deleted
                        // after the catch.
                        FileUtils.deleteDirectory(tempPath + ciku.dbName);
                        /* Download failed */
                        update = new ProgressUpdate();
                        update.name = ciku.name;
                        update.notificationId = ciku.id + 1000;
                        update.status = 4;
                        publishProgress(new ProgressUpdate[]{update});
                    }
                    // Reached after both success and an exception, so the archive is deleted once
                    // it has been handled either way.
                    FileUtils.deleteFileAt(savePath + ciku.dbName + "_audio.zip");
                } else {
                    update = new ProgressUpdate();
                    update.name = ciku.name;
                    update.notificationId = ciku.id + 1000;
                    update.status = 5;
                    update.progress = 0;
                    publishProgress(new ProgressUpdate[]{update});
                    // Lack of space drops this item and every item queued after it. onResult then
                    // finds the queue empty, unless onStart added more meanwhile, and stops the
                    // service.
                    pendingTasks.clear();
                    break;
                }
            }
            return null;
        }


    }
}

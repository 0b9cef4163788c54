/*
 * Turns download progress for one Ciku into a ProgressUpdate with status 1 and publishes it
 * through the owning DownloadTask.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.entity.Ciku;
import com.renvatec.huisuoandriod.net.HttpClient;

final class AudioDownloadProgressListener implements HttpClient.ClientListener {
    final ServiceDownload.DownloadTask owner;
    private final Ciku ciku;

    AudioDownloadProgressListener(ServiceDownload.DownloadTask downloadTask, Ciku ciku) {
        this.owner = downloadTask;
        this.ciku = ciku;
    }

    @Override
    public final void onProgress(int progress) {
        // ProgressUpdate is an inner class of ServiceDownload, so it is created through the task's
        // context cast to ServiceDownload.
        ServiceDownload.ProgressUpdate progressUpdate = ((ServiceDownload) this.owner.context).new ProgressUpdate();
        progressUpdate.name = this.ciku.name;
        // Adding 1000 gives each Ciku its own notification id, for example id 7 uses 1007.
        progressUpdate.notificationId = this.ciku.id + 1000;
        progressUpdate.status = 1;
        progressUpdate.progress = progress;
        this.owner.publishProgress(new ServiceDownload.ProgressUpdate[]{progressUpdate});
    }
}

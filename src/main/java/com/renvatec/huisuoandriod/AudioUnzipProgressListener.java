/*
 * Reports unzip progress for one Ciku through the owning DownloadTask. It uses status 2 and the
 * same notification id that the download listener uses.
 */
package com.renvatec.huisuoandriod;

import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.entity.Ciku;

final class AudioUnzipProgressListener implements FileUtils.ProgressListener {
    final ServiceDownload.DownloadTask owner;
    private final Ciku ciku;

    AudioUnzipProgressListener(ServiceDownload.DownloadTask downloadTask, Ciku ciku) {
        this.owner = downloadTask;
        this.ciku = ciku;
    }

    @Override
    public final void onProgress(int total, int done) {
        ServiceDownload.ProgressUpdate progressUpdate = ((ServiceDownload) this.owner.context).new ProgressUpdate();
        progressUpdate.name = this.ciku.name;
        progressUpdate.notificationId = this.ciku.id + 1000;
        progressUpdate.status = 2;
        // Integer percent with the multiply done first, for example 37 done of 150 total gives
        // 3700 / 150 = 24.
        progressUpdate.progress = (done * 100) / total;
        this.owner.publishProgress(new ServiceDownload.ProgressUpdate[]{progressUpdate});
    }
}

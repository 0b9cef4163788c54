/*
 * Starts an APK download for an AppInfo. On API levels above Froyo it queues the URL with the
 * system DownloadManager, saving to the download folder under a timestamped name. If storage setup
 * fails, the path is empty, or anything throws, it instead opens the URL with an ACTION_VIEW
 * intent. If no activity can take that intent, it shows a toast.
 */
package com.renvatec.huisuoandriod.data;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.renvatec.huisuoandriod.entity.AppInfo;

import java.io.File;

public final class AppLauncher {
	public static void downloadApk(final Context context, final AppInfo item) {// 下载
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			try {
				if (FileUtils.initStorage(context)) {
					DownloadManager dm = (DownloadManager) context
							.getSystemService(Context.DOWNLOAD_SERVICE);
					DownloadManager.Request request = new DownloadManager.Request(
							Uri.parse(item.downloadUrl));
					String path = FileUtils.getDownloadPath();
					if (!TextUtils.isEmpty(path)) {
						// The name has the form "<name>-yyyyMMddHHmmss.apk", so repeated downloads
						// of the same app get different files.
						String fileName = item.name + "-" + Clock.format("yyyyMMddHHmmss", System.currentTimeMillis()) + ".apk";
						request.setTitle(item.name);
						request.setDescription(item.briefIntro);
						request.setMimeType("application/vnd.android.package-archive");
						File file = new File(path + fileName);
						request.setDestinationUri(Uri.fromFile(file));
						dm.enqueue(request);
						// Returning here skips the ACTION_VIEW fallback once the request is
						// queued.
						return;
					}
				}
				// If storage setup fails or the path is empty, the URL is opened with ACTION_VIEW
				// below.
			} catch (Exception e) {
			}
		}
		try {
			Intent download = new Intent();
			download.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(item.downloadUrl);
			download.setData(uri);
			context.startActivity(download);
		} catch (Exception e) {
			AppUtils.showToast(context, "没有下载工具");
		}

	}

}

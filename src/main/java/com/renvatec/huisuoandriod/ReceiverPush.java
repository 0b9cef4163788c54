/*
 * Handles push callbacks from the Tencent XG push library. After registration it tags the device
 * with the app's version name. Each text message is parsed as JSON into a Notice, and a Notice of
 * type 0 is shown as a system notification. That notification opens the Notice's router as a VIEW
 * intent when some installed app can handle it, and ActivitySplash otherwise.
 */
package com.renvatec.huisuoandriod;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvatec.huisuoandriod.data.AppInstallUtils;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.entity.Notice;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

public class ReceiverPush extends XGPushBaseReceiver {
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onNotifactionClickedResult(Context context,XGPushClickedResult result) {
	}
	@Override
	public void onNotifactionShowedResult(Context context,XGPushShowedResult result) {
	}
	//在这处理注册结果,方便设置别名和标签。
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
		// Runs whatever errorCode is, so the version-name tag is requested even when registration
		// reported an error.
		XGPushManager.setTag(context, AppUtils.getVersionName(context));
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = message.getContent();
		if (text != null) {
			try {
				// Malformed JSON or a Notice that cannot be built throws here and reaches the
				// catch below, so the message is dropped without a notification.
				JSONObject json = new JSONObject(text);
				Notice notice = new Notice(json);
				// Notices of any type other than 0 are ignored.
				if (notice.type == 0) {
					Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(notice.router));
					// Both checks must pass to use the router intent. An empty router, or one that
					// no installed app resolves, falls back to the splash activity.
					if (TextUtils.isEmpty(notice.router) == false && AppInstallUtils.canHandleIntent(context, web)) {
						showNotification(context, notice, web);
					} else {
						Intent splash = new Intent(context, ActivitySplash.class);
						showNotification(context, notice, splash);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	private static void showNotification(Context context, Notice notice, Intent intent) {
		// Gives an id from 10000 to 109999: for example 0.42 × 100000 = 42000, plus 10000 is
		// 52000. The same id is the PendingIntent request code, so separate notices usually get
		// distinct notifications and intents, while FLAG_CANCEL_CURRENT replaces any earlier
		// PendingIntent with the same code.
		int id = (int)(Math.random() * 100000) + 10000;
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, notice.content, System.currentTimeMillis());
		notification.setLatestEventInfo(context, notice.title, notice.content, pendingIntent);
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		manager.notify(id, notification);
	}
}

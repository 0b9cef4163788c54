/*
 * Builds the word tab once. The counts of notebook and remembered words refresh on every resume,
 * and a click on either count opens ActivityWords with the matching type. Recommended apps come
 * from a JSON string cached in preferences: refresh parses it into apps during onCreate, and
 * showRecommendApp renders the entries whose package is not installed. When the cached time is
 * over a day old, a request goes out with WordRecommendCallback, and a tapped app is passed to
 * handleAppClick.
 */
package com.renvatec.huisuoandriod;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatec.huisuoandriod.data.AppInstallUtils;
import com.renvatec.huisuoandriod.data.AppLauncher;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.data.WordQuery;
import com.renvatec.huisuoandriod.entity.AppInfo;
import com.renvatec.huisuoandriod.net.HttpRequester;
import com.renvatec.huisuoandriod.net.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Word tab: the notebook and remembered-word counts, each opening its list in ActivityWords, and
 * the recommended apps.
 */
public class FragmentWord extends FragmentBase implements View.OnClickListener {
	Context activity;
	private View rootView;
	private TextView newCountText;
	private TextView rememberCountText;
	private LinearLayout appLayout;
	private List<AppInfo> apps = new ArrayList<AppInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// Runs before onCreateView, so showRecommendApp already has the cached list the first time
		// the view is shown.
		refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_word, null);
			rootView.findViewById(R.id.word_new).setOnClickListener(this);
			rootView.findViewById(R.id.word_remember).setOnClickListener(this);
			newCountText = (TextView) rootView.findViewById(R.id.word_new_count);
			rememberCountText = (TextView) rootView.findViewById(R.id.word_remember_count);
			appLayout = (LinearLayout) rootView.findViewById(R.id.app_item);
			// The cached list is shown straight away, and the network fetch below runs only when
			// the cache time is old.
			showRecommendApp();
			// The cached list is fetched again when it is a day old.
			if (System.currentTimeMillis() - PrefsUtil.getLong(activity, "cache_app_recommend_time", 0L) > 24L * 60 * 60 * 1000) {
				// The request carries the package name as its only parameter, plus the app's
				// user-agent header when one is available.
				HttpRequester requester = new HttpRequester(activity);
				Bundle entity = new Bundle();
				entity.putString("app", "com.renvatec.huisuoandriod2");
				String ua = AppUtils.getHttpAgent(activity);
				if (!TextUtils.isEmpty(ua)) {
					requester.addHeader("user-agent", ua);
				}
				requester.get("http://api.appvendor.example/app/rec_apps", entity, new WordRecommendCallback(this));
			}
		}
		// As in FragmentRecord, a reused root must leave its old parent before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both counts are the sizes of full id lists read on each resume, so removals made in the
		// list screens show on return.
		WordQuery query = new WordQuery(activity);
		newCountText.setText(String.valueOf(query.getIdsByRemember(1).size()));
		rememberCountText.setText(String.valueOf(query.getIdsByRemember(2).size()));
	}

	@Override
	public void onClick(View v) {
		// type 1 is the notebook (remember = 1), type 2 the remembered words (remember = 2).
		Intent intent = new Intent(activity, ActivityWords.class);
		intent.putExtra("type", v.getId() == R.id.word_new ? 1 : 2);
		AppUtils.startActivitySlideIn(getActivity(), intent);
	}

	/**
	 * Reads the cached recommended apps.
	 */
	final void refresh() {
		// A null or empty cache leaves apps unchanged. A JSONException thrown after clear() leaves
		// only the entries parsed before it.
		String result = PrefsUtil.getString(activity, "cache_app_recommend", null);
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray array = new JSONArray(result);
				apps.clear();
				for (int i = 0; i < array.length(); i++) {
					apps.add(new AppInfo(array.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lists the recommended apps that are not installed; also run when the tab is selected, so an
	 * app installed meanwhile drops out.
	 */
	final void showRecommendApp() {
		// Before the view exists, for example when the tab is selected early, this does nothing,
		// and the layout shows the apps once it is created.
		if (appLayout == null) {
			return;
		}
		// The list is rebuilt from scratch on each call, so repeated calls do not duplicate items.
		appLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (AppInfo app : apps) {
			if (!AppUtils.isPackageInstalled(activity, app.identifier)) {
				// Passing the parent with attachToRoot false applies the item's layout params
				// without attaching it, and addView below attaches it.
				View item = inflater.inflate(R.layout.item_app_rec, appLayout, false);
				((TextView) item.findViewById(R.id.app_name)).setText(app.name);
				((TextView) item.findViewById(R.id.app_intro)).setText(app.intro);
				((ApplicationBeidanci) activity.getApplicationContext()).dataStore.displayImage(app.icon, (ImageView) item.findViewById(R.id.app_icon));
				item.setOnClickListener(new WordAppClickListener(this, app));
				appLayout.addView(item);
			}
		}
	}

	/**
	 * As ActivityApps: launch an installed app, otherwise download it, asking first when not on
	 * Wi-Fi.
	 */
	final void handleAppClick(AppInfo app) {
		// The checks run in order. An installed app launches whatever the network state.
		// Otherwise, no connection shows a toast, Wi-Fi downloads at once, and any other network
		// asks first, with WordAppDownloadListener handling the positive button.
		if (AppUtils.isPackageInstalled(activity, app.identifier)) {
			AppInstallUtils.launchApp(activity, app.identifier);
		} else if (!NetworkUtil.isConnected(activity)) {
			AppUtils.showToast(activity, "没有网络连接");
		} else if (NetworkUtil.getNetworkType(activity) == ConnectivityManager.TYPE_WIFI) {
			AppLauncher.downloadApk(activity, app);
		} else {
			new AlertDialog.Builder(activity)
					.setTitle("提醒")
					.setMessage(R.string.app_download_hint)
					.setPositiveButton(getString(R.string.btn_ok), new WordAppDownloadListener(this, app))
					.setNegativeButton(getString(R.string.btn_cancel), null).create().show();
		}
	}
}

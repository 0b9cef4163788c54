/*
 * Shows a wallpaper grid built from one bundled asset image (mode 2) plus remote images (mode 3).
 * The remote images are parsed from JSON cached in preferences under "wallpaper_html". onCreate
 * builds the grid from that cache, then asks the server for the list, passing an md5 of the cached
 * ids as "key"; WallpaperLibCallback handles the reply. A remote image is stored under the images
 * path, named by the md5 of its URL. A click applies a wallpaper that is already local and
 * downloads one that is not. Applying copies mode and path into currentWallpaper, saves the
 * choice, logs an event, and either redraws the grid's marker or closes the page. A long press
 * offers the same actions plus setting the system wallpaper.
 */
package com.renvatec.huisuoandriod;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.data.WallpaperUtils;
import com.renvatec.huisuoandriod.entity.Background;
import com.renvatec.huisuoandriod.net.HttpRequester;
import com.renvatec.huisuoandriod.view.WallpaperLibTile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWallpaperLib extends ActivityBase {

	private Context context;
	private GridView gridView;
	/**
	 * Created only when there is no cached JSON, to cover the first load while the grid holds
	 * nothing but the bundled wallpaper.
	 */
	ProgressDialog progressDialog = null;
	int padding;
	Background currentWallpaper;
	WallpaperAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentWallpaper = AppUtils.loadWallpaperConfig(this);
		context = this;

		// Example: a screen 720 px wide gives 18 px, so the sides get 18 px and the top gets 18 *
		// 9 / 8 = 20 px after integer division.
		padding = AppUtils.getScreenWidth(this) / 40;

		setContentView(R.layout.activity_wallpaper_lib);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setPadding(padding, padding * 9 / 8, padding, 0);

		adapter = new WallpaperAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new WallpaperItemClickListener(this));

		HttpRequester requester = new HttpRequester(context);

		Bundle params = new Bundle();
		// Start 0 and count 10000 ask for the whole list in a single page.
		params.putString("start", "0");
		params.putString("count", "10000");

		String json = PrefsUtil.getString(context, "wallpaper_html", null);
		// 缓存内容缺少壁纸数据时不再请求
		load: {
			if (!TextUtils.isEmpty(json)) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (!jsonObject.has("data")) {
						break load;
					}
					JSONObject data = jsonObject.getJSONObject("data");
					if (!data.has("wallpapers")) {
						break load;
					}
					JSONArray array = data.getJSONArray("wallpapers");
					int len = array.length();
					String[] ids = new String[len];
					// Ids are joined in cached order. Example: ids "a" and "b" give the key
					// md5("a,b"). If the JSON is malformed, the exception is printed, the key is
					// left unset, and the request is still sent.
					for (int i = 0; i < len; i++) {
						JSONObject wall = array.getJSONObject(i);
						ids[i] = wall.getString("id");
					}

					String key = AppUtils.md5(AppUtils.joinStrings(ids, ","));
					params.putString("key", key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// With cached JSON present, the grid already shows those items from the adapter, so no
			// dialog is needed.
			if (TextUtils.isEmpty(json)) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(true);
				progressDialog.setMessage(getString(R.string.wp_load_processing));
				progressDialog.show();
			}

			String agent = AppUtils.getHttpAgent(this);
			if (!TextUtils.isEmpty(agent)) {
				// The header is added only when an agent string is available.
				requester.addHeader("user-agent", agent);
			}
			requester.get("http://wallpaper-api.example/api/wallpaper/list", params,
					new WallpaperLibCallback(this));
		}

		registerForContextMenu(gridView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Background wallpaper = adapter.getWallpaper(info.position);
		if (wallpaper != null) {
			// A remote wallpaper offers both "set" options only once its file exists on disk;
			// until then it offers only download. The bundled image is always available.
			if (wallpaper.mode == 3) {
				if (FileUtils.initStorageDirs()
						&& FileUtils.fileExists(FileUtils.getImagesPath()
								+ wallpaper.wallpaperPath)) {
					menu.add(0, 0, 0, getString(R.string.wp_set_keyguard_wp));
					// The system wallpaper option appears only above Android 1.6 (DONUT).
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
						menu.add(0, 1, 0, getString(R.string.wp_set_sys_wp));
					}
				} else {
					menu.add(0, 2, 0, getString(R.string.wp_download_hint));
				}
			} else if (wallpaper.mode == 2) {
				menu.add(0, 0, 0, getString(R.string.wp_set_keyguard_wp));
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
					menu.add(0, 1, 0, getString(R.string.wp_set_sys_wp));
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids 0, 1 and 2 match those added in onCreateContextMenu.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		Background wallpaper = adapter.getWallpaper(info.position);
		switch (item.getItemId()) {
		case 0:
			// Id 0 applies the wallpaper inside the app and closes the page, because delay is
			// false.
			applyWallpaper(wallpaper, false);
			break;
		case 1:
			WallpaperUtils wu = new WallpaperUtils();
			// The bundled asset is decoded at full size, since inSampleSize is 1.
			if (wallpaper.mode == 2) {
				try {
					InputStream is = getResources().getAssets().open(
							wallpaper.wallpaperPath);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inSampleSize = 1;
					Bitmap bitmap = BitmapFactory.decodeStream(is, null,
							options);
					is.close();
					wu.setWallpaper(this, bitmap);
				} catch (IOException e) {
					// An IOException from opening or closing the asset ends in a toast.
					AppUtils.showToastById(this, R.string.wp_set_failed);
					e.printStackTrace();
				}
			} else if (wallpaper.mode == 3) {
				Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getImagesPath()
						+ wallpaper.wallpaperPath);
				wu.setWallpaper(this, bitmap);
			}
			break;
		case 2:
			downloadWallpaper(wallpaper);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 点击壁纸：已有则直接设置，否则下载
	 */
	static void onWallpaperClicked(ActivityWallpaperLib activity, Background wallpaper) {
		if (wallpaper.mode == 2) {
			activity.applyWallpaper(wallpaper, false);
		} else if (wallpaper.mode == 3 && FileUtils.initStorage(activity)) {
			if (FileUtils.fileExists(FileUtils.getImagesPath()
					+ wallpaper.wallpaperPath)) {
				activity.applyWallpaper(wallpaper, false);
			} else {
				activity.downloadWallpaper(wallpaper);
			}
		}
	}

	/**
	 * Called after a download completes. delay is true so the page stays open and only the marker
	 * moves.
	 */
	static void applyDownloadedWallpaper(ActivityWallpaperLib activity, Background wallpaper) {
		activity.applyWallpaper(wallpaper, true);
	}

	public final class WallpaperAdapter extends BaseAdapter {

		private List<Background> wallpapers;

		public WallpaperAdapter() {
			// Filling the list in the constructor means getCount never sees a null list.
			refresh();
		}

		@Override
		public int getCount() {
			return wallpapers.size();
		}

		public void refresh() {
			// Later refresh calls reuse and clear the existing list instead of allocating a new
			// one.
			if (wallpapers == null) {
				wallpapers = new ArrayList<Background>();
			} else {
				wallpapers.clear();
			}

			// The bundled wallpaper is always added first, at position 0, whatever the cache
			// holds.
			Background wp = new Background();
			wp.mode = 2;
			wp.wallpaperPath = "wallpaper/wp01.jpg";
			wp.tag = "app自带壁纸";
			wallpapers.add(wp);

			String json = PrefsUtil.getString(context, "wallpaper_html", null);
			if (TextUtils.isEmpty(json)) {
				notifyDataSetChanged();
				return;
			}

			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.has("data")) {
					JSONObject data = jsonObject.getJSONObject("data");
					// Here "wallpapers" is required. A JSONException is printed, and the list
					// keeps whatever entries were added before it.
					JSONArray array = data.getJSONArray("wallpapers");
					int N = array.length();

					for (int i = 0; i < N; i++) {
						JSONObject wall = array.getJSONObject(i);
						Background wallpaper = new Background();
						if (!wall.isNull("id")) {
							wallpaper.tag = wall.getString("id");
						}
						if (!wall.isNull("url")) {
							wallpaper.name = wall.getString("url");
						}

						if (!wall.isNull("thumb_url")) {
							wallpaper.thumbnail = wall.getString("thumb_url");
						}

						wallpaper.mode = 3;
						// The local file name is the md5 of the URL. downloadWallpaper saves under
						// this name, and the existence checks look for it.
						wallpaper.wallpaperPath = AppUtils
								.md5(wallpaper.name);
						wallpapers.add(wallpaper);
					}

					notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public Background getWallpaper(int position) {
			return wallpapers.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getWallpaper(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new WallpaperLibTile(context);
			}

			Background wallpaper = getWallpaper(position);
			((WallpaperLibTile) convertView).setItem(wallpaper);
			// The marker is shown on the tile whose Background equals currentWallpaper according
			// to Background.equals.
			if (currentWallpaper.equals(wallpaper)) {
				((WallpaperLibTile) convertView).setFlagVisible(true);
			} else {
				((WallpaperLibTile) convertView).setFlagVisible(false);
			}
			return convertView;
		}

	}

	final void downloadWallpaper(Background wallpaper) {
		// Without a URL there is nothing to download, so a toast is shown instead.
		if (wallpaper == null || TextUtils.isEmpty(wallpaper.name)) {
			AppUtils.showToastById(this, R.string.download_db_url_error);
			return;
		}

		final HttpRequester request = new HttpRequester(this);

		// This local dialog cannot be dismissed with Back. Its button is the only way out, and
		// that button's listener receives the requester.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setButton(
				getString(R.string.download_db_ciku_cancel),
				new WallpaperDialogCancelListener(this, request));
		progressDialog.setTitle(R.string.app_name);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setMessage(getString(R.string.wp_download_processing));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();

		// Saves to the images path under wallpaperPath, the same path that the existence checks in
		// onWallpaperClicked and onCreateContextMenu test.
		request.download(wallpaper.name,
				new WallpaperDownloadListener(this, progressDialog, wallpaper),
				FileUtils.getImagesPath(), wallpaper.wallpaperPath);
	}

	/**
	 * 设置默认壁纸
	 * 
	 * @param wallpaper
	 * @param delay 为false时关闭页面
	 */
	final void applyWallpaper(Background wallpaper, boolean delay) {
		// Copies the fields into the object that getView compares against, then persists the
		// choice.
		currentWallpaper.mode = wallpaper.mode;
		currentWallpaper.wallpaperPath = wallpaper.wallpaperPath;
		AppUtils.saveWallpaperConfig(this, wallpaper);
		// The event is logged only for wallpapers with a tag: the bundled entry has a fixed tag,
		// and a remote entry's tag is its id.
		if (!TextUtils.isEmpty(wallpaper.tag)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", wallpaper.tag);
			AppUtils.onEventWithParams(this, "wallpaper_select_3", map);
		}
		adapter.notifyDataSetChanged();
		if (!delay) {
			AppUtils.finishActivitySlideOut(this);
		}
	}

}

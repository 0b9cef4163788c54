/*
 * Lists the word databases (Ciku) held in StudyDatabase, grouped under type headers, and returns
 * the chosen one's dbName to the caller as the "ciku" result extra. Tapping an entry whose
 * selected flag is set makes it the choice and finishes the screen. Tapping an entry without that
 * flag, or long-pressing an entry that is not cached, asks to download it. A download saves dbName
 * + ".zip" into the download path, and UnzipTask then extracts it into the database path, deletes
 * the zip and marks it chosen. Audio downloads are passed to ServiceDownload, and on start the
 * screen also requests the list from the server.
 */
package com.renvatec.huisuoandriod;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.data.ActivityHelper;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.BaseAsyncTask;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.entity.Ciku;
import com.renvatec.huisuoandriod.net.HttpRequester;
import com.renvatec.huisuoandriod.view.TitleView;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
/**
 * <strong>词库选择界面</strong>
 * <p>
 *         显示词库列表，下载并解压词库，下载词库对应的音频<br>
 */
public class ActivitySelectDb extends ActivityListBase implements
		OnItemLongClickListener {

	/**
	 * Rows are read from StudyDatabase when the adapter is built; headers and dividers compare
	 * each row with its neighbours, so rows sharing a typeId must be adjacent to form one group.
	 */
	final class CikuAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		List<Ciku> cikus;

		public CikuAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			refresh();
		}

		public final Ciku getCiku(int position) {
			return cikus.get(position);
		}

		@Override
		public final int getCount() {
			return cikus.size();
		}

		@Override
		public final Object getItem(int position) {
			return getCiku(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			View layout = convertView;
			// Views are reused: a new row is inflated and its ListItemHolder tagged only when
			// convertView is null, and every row is then rebound from the Ciku.
			if (layout == null) {
				layout = inflater.inflate(R.layout.item_select_db, null);
				ListItemHolder holder = new ListItemHolder();
				holder.nameText = (TextView) layout
						.findViewById(R.id.unlock_mode_string);
				holder.statusText = (TextView) layout
						.findViewById(R.id.setting_txt_right);
				holder.iconView = (ImageView) layout.findViewById(R.id.flag);
				holder.divider = layout.findViewById(R.id.divide_down);
				holder.typeText = (TextView) layout.findViewById(R.id.item_ciku_title);
				holder.typeHeader = layout.findViewById(R.id.item_ciku_title_linear);
				holder.countText = (TextView) layout.findViewById(R.id.item_ciku_count);
				layout.setTag(holder);
			}
			Ciku ciku = getCiku(position);
			ListItemHolder holder = (ListItemHolder) layout.getTag();
			holder.nameText.setText(ciku.name);
			holder.countText.setText(new StringBuilder().append(ciku.wordCount).append("词").toString());
			holder.statusText.setText(R.string.download_db_ciku_no);
			// The download hint is shown only for entries whose selected flag is false.
			if (ciku.selected) {
				holder.statusText.setVisibility(View.INVISIBLE);
			} else {
				holder.statusText.setVisibility(View.VISIBLE);
			}
			// Only the row whose dbName equals selectedCiku shows the check icon; a null
			// selectedCiku marks no row.
			if (ciku.dbName.equals(selectedCiku)) {
				holder.iconView.setVisibility(View.VISIBLE);
			} else {
				holder.iconView.setVisibility(View.GONE);
			}
			// Dividers appear only between rows of the same type, e.g. typeIds [1,1,2] give a
			// divider under row 0 only.
			if (position < cikus.size() -1 && getCiku(position + 1).typeId == ciku.typeId) {
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.divider.setVisibility(View.INVISIBLE);
			}
			holder.typeText.setText(ciku.type);
			// The header is shown only on the first row of each type run; with [1,1,2] it shows on
			// rows 0 and 2.
			if (position != 0 && getCiku(position - 1).typeId == ciku.typeId) {
				holder.typeHeader.setVisibility(View.GONE);
			} else {
				holder.typeHeader.setVisibility(View.VISIBLE);
			}
			return layout;
		}

		/**
		 * Replaces the whole list from the database and redraws; it is called after each unzip.
		 */
		public final void refresh() {
			cikus = StudyDatabase.getInstance(context).getAll();
			notifyDataSetChanged();
		}
	}

	final class UnzipTask extends BaseAsyncTask {
		Ciku ciku;
		String zipPath;
		String unzipDir;
		ProgressDialog dialog;

		public UnzipTask(Ciku ciku) {
			this.ciku = ciku;
			this.dialog = new ProgressDialog(ActivitySelectDb.this);
			this.dialog.setTitle(R.string.app_name);
			this.dialog.setIcon(R.drawable.ic_launcher);
			this.dialog.setCancelable(false);
			this.dialog.setMax(100);
			this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// This is the same dbName + ".zip" name that downloadCiku saves into the download
			// path.
			this.zipPath = FileUtils.getDownloadPath() + ciku.dbName + ".zip";
			this.unzipDir = FileUtils.getDatabasePath();
			this.dialog
					.setMessage(getString(R.string.download_db_ciku_unziping));
		}

		@Override
		protected final Object compute() {
			// Runs off the UI thread; onProgressUpdate reads values[0] as an Integer on the
			// dialog's 0–100 scale.
			return FileUtils.unzip(zipPath, unzipDir, new ProgressRelayListener(this));
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected final void onProgressUpdate(Object... values) {
			Integer progress = (Integer) values[0];
			tracker.d("progress " + progress);
			dialog.setProgress(progress);
		}

		@Override
		protected final void onResult(Object res) {
			Boolean success = (Boolean) res;
			super.onResult(success);
			dialog.dismiss();
			// The zip is deleted whether or not extraction worked, so a failed unzip needs a new
			// download.
			FileUtils.deleteFileAt(zipPath);
			if (success) {
				AppUtils.showToastById(ActivitySelectDb.this, R.string.download_db_ciku_unzip_success);
				// A successful unzip becomes the current choice, but the result is only set when
				// the user taps an entry or presses Back.
				selectedCiku = ciku.dbName;
			} else {
				AppUtils.showToastById(ActivitySelectDb.this, R.string.download_db_ciku_unzip_failed);
			}
			adapter.refresh();
		}
	}

	public static final String[] columns = new String[] { "_id", "name",
			"ciku_name", "word_count", "url", "audio_url", "audio_size",
			"ciku_size", "type", "type_id", "sequence" };

	/**
	 * Holds a dbName; it starts from the caller's "ciku" extra and is sent back under the same
	 * key.
	 */
	String selectedCiku;
	CikuAdapter adapter;
	/**
	 * Created only while the "first_load_ciku" preference is still true, its default, and that
	 * flag is cleared at once, so on later launches this stays null.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_select_db);
		TitleView.MenuItem confirmItem = new TitleView.MenuItem(2);
		confirmItem.text = getString(R.string.title_finish_btn);
		confirmItem.iconRes = R.drawable.menu_ok;
		confirmItem.clickListener = new SelectDbConfirmListener(this);
		titleView.addMenuItem(confirmItem);
		selectedCiku = getIntent().getStringExtra("ciku");
		adapter = new CikuAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		if (PrefsUtil.getBoolean(this, "first_load_ciku", true)) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.loading_ciku));
			PrefsUtil.putBoolean(this, "first_load_ciku", false);
		}
		HttpRequester requester = new HttpRequester(this);
		String httpAgent = AppUtils.getHttpAgent(this);
		// The user-agent header is added only when AppUtils returns a non-empty value.
		if (!TextUtils.isEmpty(httpAgent)) {
			requester.addHeader("user-agent", httpAgent);
		}
		// The list request runs asynchronously; until its callback acts, the list shows whatever
		// StudyDatabase already holds.
		requester.get("http://lexicon.example/api/lexicon/list", null, new SelectDbRequestCallback(this));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Ciku ciku = adapter.getCiku(position);
		// Entries without the selected flag go to the download confirmation; the others become the
		// choice, are logged, and end the screen with RESULT_OK.
		if (!ciku.selected) {
			showDownloadConfirm(ciku);
		} else {
			selectedCiku = ciku.dbName;
			adapter.notifyDataSetChanged();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("name", ciku.name);
			AppUtils.onEventWithParams(this, "ciku_select",
					params);
			Intent data = new Intent();
			data.putExtra("ciku", selectedCiku);
			setResult(RESULT_OK, data);
			AppUtils.finishActivityScale(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back returns RESULT_OK with the current choice, which may be unchanged or null,
			// before super handles the key.
			Intent data = new Intent();
			data.putExtra("ciku", selectedCiku);
			setResult(RESULT_OK, data);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showDownloadConfirm(Ciku ciku) {
		tracker.d("url " + ciku.url);
		new AlertDialog.Builder(this)
				.setTitle(R.string.download_db_ciku_title)
				.setMessage(
						String.format(
								getString(R.string.download_db_ciku_hint),
								ciku.name,
								AppUtils.formatFileSize(ciku.cikuSize)))
				.setNegativeButton(R.string.btn_cancel, null)
				.setPositiveButton(R.string.btn_ok,
						new SelectDbCikuDownloadListener(this, ciku)).create()
				.show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		final Ciku ciku = adapter.getCiku(position);
		// Not cached leads to the ciku download prompt; cached with no media file and a non-empty
		// audioUrl leads to the audio prompt; otherwise false leaves the long click unconsumed.
		if (!ActivityHelper.isCachedFile(ciku.dbName)) {
			showDownloadConfirm(ciku);
		} else {
			if (!ActivityHelper.isMediaFile(ciku.dbName) && !TextUtils.isEmpty(ciku.audioUrl)) {
				new AlertDialog.Builder(this)
				.setTitle(R.string.download_db_audio_title)
				.setMessage(
						String.format(
								getString(R.string.download_db_audio_hint),
								ciku.name,
								AppUtils.formatFileSize(ciku.audioSize)))
				.setNegativeButton(R.string.btn_cancel, null)
				.setPositiveButton(R.string.btn_ok,
						new SelectDbAudioDownloadListener(this, ciku)).create()
				.show();
			} else {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterContextMenuInfo adapterMenuInfo = (AdapterContextMenuInfo) menuInfo;
		// menuInfo.position counts list header views, so they are subtracted to get the adapter
		// index.
		int position = adapterMenuInfo.position - listView.getHeaderViewsCount();
		Ciku ciku = adapter.getCiku(position);
		if (ciku == null) {
			return;
		}
		// Item 1 offers the ciku download when selected is false; item 2 offers the audio download
		// when selected is true but downloaded is false.
		if (!ciku.selected || !ciku.downloaded) {
			if (!ciku.selected) {
				menu.add(0, 1, 0,
						String.format(getString(R.string.download_db_ciku_menu),
								ciku.name));
			}
			if (ciku.selected && !ciku.downloaded) {
				menu.add(0, 2, 0, String.format(
						getString(R.string.download_db_audio_menu), ciku.name));
			}
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
		int position = menuInfo.position - listView.getHeaderViewsCount();
		Ciku ciku = adapter.getCiku(position);
		if (ciku != null) {
			// These ids match the ones added in onCreateContextMenu.
			switch (item.getItemId()) {
			case 1:
				downloadCiku(ciku);
				break;
			case 2:
				downloadAudio(ciku);
			default:
				break;
			}
		}
		return super.onContextItemSelected(item);
	}

	final void downloadAudio(final Ciku ciku) {
		// Returns quietly when initStorage fails.
		if (!FileUtils.initStorage(this)) {
			return;
		}
		tracker.d("download audio id " + ciku);
		if (ciku != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("name", ciku.name);
			AppUtils.onEventWithParams(this, "download_audio", params);
			Intent intent = new Intent(this, ServiceDownload.class);
			// The whole Ciku travels in the intent extra, so the service gets its fields without
			// reading the database.
			intent.putExtra("ciku", ciku);
			startService(intent);
		}
	}

	/**
	 * Exceptions are swallowed, so a dismiss after the window has gone does not crash.
	 */
	static void dismissLoadingDialog(ActivitySelectDb activity) {
		try {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
		} catch (Exception e) {
			// ignored
		}
	}

	final void downloadCiku(final Ciku ciku) {
		if (!FileUtils.initStorage(this)) {
			return;
		}
		// A missing ciku or an empty url shows an error toast, and no request or dialog is
		// created.
		if (ciku == null || TextUtils.isEmpty(ciku.url)) {
			AppUtils.showToastById(this, R.string.download_db_url_error);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", ciku.name);
		AppUtils.onEventWithParams(this, "download_ciku", params);
		final HttpRequester requester = new HttpRequester(this);
		// The dialog cannot be cancelled with Back; its one button passes the requester to
		// DownloadCancelListener, which is the only way out of the dialog during the download.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setButton(getString(R.string.download_db_ciku_cancel), new DownloadCancelListener(this, requester));
		dialog.setTitle(R.string.app_name);
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setMessage(getString(R.string.download_db_ciku_processing));
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.show();
		// The file is saved as dbName + ".zip" in the download path, which is the path UnzipTask
		// reads from.
		requester.download(ciku.url, new DownloadProgressListener(this, dialog, ciku), FileUtils.getDownloadPath(), ciku.dbName + ".zip");
	}
}

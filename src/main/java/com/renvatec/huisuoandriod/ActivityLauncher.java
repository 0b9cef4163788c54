/*
 * Lists the home apps installed besides this one, lets the user save one, and forwards HOME starts
 * to the saved one. With a launcher saved, a from extra of 2 (also the value when the extra is
 * missing) starts that saved component and sends this task back, or simply finishes while
 * ActivityScreen.active is set. With from 1 it finishes at once. Every other case, or a failed
 * forward, shows the list built by loadLauncherApps in LauncherAdapter, which saves the first
 * entry when nothing is saved. Tapping a row stores its package and activity and finishes.
 */
package com.renvatec.huisuoandriod;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class ActivityLauncher extends ActivityBase implements AdapterView.OnItemClickListener {

	ListView listView;
	LauncherAdapter mAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 先判断是否已有默认桌面
		 * 如果有的话，直接启动默认桌面
		 */
		String launcherPackage = PrefsUtil.getString(this, "launcher_default_package", null);
		// An intent without the extra counts as 2.
		int from = getIntent().getIntExtra("from", 2);


		if (!TextUtils.isEmpty(launcherPackage)) {

			if (from == 2) {

				if (ActivityScreen.active) {
					finish();
					return;
				}
				String packageName = PrefsUtil.getString(this, "launcher_default_package", null);
				String activityName = PrefsUtil.getString(this, "launcher_default_activity", null);
				if (TextUtils.isEmpty(packageName)) {
					moveTaskToBack(true);
					finish();
					return;
				}
				try {
					ComponentName componentName = new ComponentName(packageName, activityName);
					Intent intent = new Intent();
					intent.setAction("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.HOME");
					// The launched home is kept out of the recents list and brought to the front
					// if already running.
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.setComponent(componentName);
					startActivity(intent);
					// This task goes behind the started launcher before finishing so it is not
					// left in view.
					moveTaskToBack(true);
					finish();
					return;
				} catch (Exception e) {
					// 当ComponentName不存在的时候，将不报错误
					e.printStackTrace();
					// A saved component that cannot be started is cleared, and the picker below
					// is shown instead.
					PrefsUtil.putString(this, "launcher_default_package", "");
					PrefsUtil.putString(this, "launcher_default_activity", "");
				}
			} else if (from == 1) {
				finish();
				return;
			}
		}
		// Reached when nothing is saved, when from is neither 1 nor 2 (such as 3 from
		// ActivityHomeKey), or after a failed forward.
		setContentView(R.layout.activity_select_home);
		TitleView title = findViewById(R.id.title);

		// The title's back control is made inert and hidden, leaving only the back key or a choice
		// to leave.
		title.backContainer.setOnClickListener(null);
		title.backContainer.setClickable(false);
		title.getBackIcon().setVisibility(View.GONE);
		listView = findViewById(R.id.listview);

		// After a failed forward the saved package is empty, so the adapter falls back to saving
		// the first listed launcher.
		mAdapter = new LauncherAdapter(this, loadLauncherApps(), PrefsUtil.getString(this, "launcher_default_package", null));
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// The key is read from the event rather than from keyCode; back always finishes this
		// screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	final class LauncherAdapter extends BaseAdapter {
		List<LauncherAppInfo> items;
		LayoutInflater inflater;
		Context context;
		String mDefaultPackage;// 默认选择的桌面包名

		public LauncherAdapter(Context context, List<LauncherAppInfo> list, String defaultPackage) {
			this.items = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
			// 给默认值
			if (TextUtils.isEmpty(defaultPackage) && items.size() > 0) {
				mDefaultPackage = items.get(0).packageName;
				PrefsUtil.putString(context, "launcher_default_package", mDefaultPackage);
				PrefsUtil.putString(context, "launcher_default_activity", items.get(0).activityName);
			} else {
				mDefaultPackage = defaultPackage;
			}

		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			LauncherItemHolder mHolder;
			// A holder is built once per inflated row and kept as its tag, so recycled rows skip
			// the findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_launcher, null);
				mHolder = new LauncherItemHolder();
				mHolder.iconView = convertView.findViewById(R.id.icon_launcher);
				mHolder.nameView = convertView.findViewById(R.id.name_launcher);
				mHolder.radioButton = convertView.findViewById(R.id.radio_btn);
				convertView.setTag(mHolder);
			}
			mHolder = (LauncherItemHolder) convertView.getTag();
			LauncherAppInfo info = (LauncherAppInfo) getItem(position);
			mHolder.iconView.setImageDrawable(info.icon);
			mHolder.nameView.setText(info.label);

			// mDefaultPackage is set whenever the list is non-empty, and getView only runs for a
			// non-empty list.
			if (mDefaultPackage.equals(info.packageName)) {
				mHolder.radioButton.setChecked(true);
			} else {
				mHolder.radioButton.setChecked(false);
			}
			return convertView;
		}

	}

	final class LauncherItemHolder {
		ImageView iconView;
		TextView nameView;
		RadioButton radioButton;
	}

	/**
	 * icon and activityName are filled only by loadLauncherApps.
	 */
	public static final class LauncherAppInfo {
		public Drawable icon;
		public String label;
		public String packageName;
		public String activityName;

	}


	// 点击事件处理
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The saved pair is what the next start with from 2 forwards to.
		LauncherAppInfo info = (LauncherAppInfo) mAdapter.getItem(position);
		PrefsUtil.putString(ActivityLauncher.this, "launcher_default_package", info.packageName);
		PrefsUtil.putString(ActivityLauncher.this, "launcher_default_activity", info.activityName);

		mAdapter.notifyDataSetChanged();
		finish();

	}

	/**
	 * 获取当前所有第三方桌面应用
	 */
	private List<LauncherAppInfo> loadLauncherApps() {

		final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_HOME);
		mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
		PackageManager packageManager = getPackageManager();
		// Queries every activity that answers HOME with the DEFAULT category, this app's own
		// included.
		final List<ResolveInfo> launchers = packageManager.queryIntentActivities(mainIntent, PackageManager.GET_INTENT_FILTERS);
		String myPackageName = getPackageName();

		List<LauncherAppInfo> list = new ArrayList<LauncherAppInfo>();
		for (final ResolveInfo info : launchers) {
			// This app's own activities are skipped so it can never save itself as the forwarding
			// target.
			if (!myPackageName.equals(info.activityInfo.packageName)) {
				LauncherAppInfo mApp = new LauncherAppInfo();
				mApp.icon = info.activityInfo.applicationInfo.loadIcon(packageManager);
				mApp.packageName = info.activityInfo.packageName;
				mApp.activityName = info.activityInfo.name;
				mApp.label = info.activityInfo.applicationInfo.loadLabel(packageManager).toString();
				list.add(mApp);
			}
		}
		return list;
	}
	

}

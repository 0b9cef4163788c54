/*
 * Shows whether this app is the system default home and which other launcher is saved as the one
 * to forward to, and guides the user toward changing the default. getCurrentHomePackage resolves
 * the HOME intent with MATCH_DEFAULT_ONLY, and isDefaultHomeSelf and isHomeUnresolved both compare
 * its answer. The switch never keeps a user's tap: onCheckedChanged puts it back, and only
 * onResume sets it from the real default after the user returns from the dialogs or system
 * settings. The saved launcher lives under the preference keys launcher_default_package and
 * launcher_default_activity, which ActivityLauncher also reads and writes.
 */
package com.renvatec.huisuoandriod;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.view.SwitchButton;

/**
 * 功能描述:Home键锁定设置
 */
public class ActivityHomeKey extends ActivityBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


	TextView lockStatusText;
	TextView defaultHomeText;
	SwitchButton lockSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_key);
		lockStatusText = findViewById(R.id.ac_setting_locked);
		defaultHomeText = findViewById(R.id.ac_setting_default_home);
		lockSwitch = findViewById(R.id.switch_lock_home);
		// No listener is attached here; onResume attaches it only after setting the checked state,
		// so that initial setChecked does not trigger onCheckedChanged.
		lockSwitch.setOnCheckedChangeListener(null);
	}

	/**
	 * Turning the switch on while another launcher is the default opens a guide dialog: step 2
	 * when no default is chosen yet, otherwise step 1. Turning it off, or turning it on when this
	 * app is already the default, opens the details page of the current home package.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
		// 首先取消监听,此时isOn值就是用户最终想设置的值,设想用户看到的状态，而非设置状态
		lockSwitch.setOnCheckedChangeListener(null);
		// Example: the user flips off to on, so isOn is true and the switch is reset to off. The
		// listener is detached meanwhile so this reset does not call back into this method.
		lockSwitch.setChecked(!isOn);// 设置回到按钮之前的状态
		lockSwitch.setOnCheckedChangeListener(this);
		// 如果要设为是，且本应用不是默认桌面
		if (isOn && !isDefaultHomeSelf()) {

			if (isHomeUnresolved()) {
				// 显示第二步对话框
				showStep2Dialog();
			} else {
				// 显示第一步对话框
				showStep1Dialog();
			}
		} else {
			// 直接打开应用程序管理
			openAppSettings(true);
		}
	}

	/**
	 * 包名查找应用信息
	 */

	private static ActivityLauncher.LauncherAppInfo findLauncherInfo(Context context, String packageName) {
		// Stays null when the package is not installed, because getPackageInfo then throws and the
		// catch leaves info unset.
		ActivityLauncher.LauncherAppInfo info = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			if (packageInfo == null) {
				return null;
			}
			// Only label and packageName are filled; icon and activityName stay null, and onResume
			// uses only the label.
			info = new ActivityLauncher.LauncherAppInfo();
			info.label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
			info.packageName = packageInfo.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	protected void onResume() {
		// 取消监听
		lockSwitch.setOnCheckedChangeListener(null);

		// Read again on every resume so the switch and text show any change made in system
		// settings while away.
		String currHome = getCurrentHomePackage();
		if (getPackageName().equals(currHome)) {// 本应用设为首页
			lockStatusText.setText(R.string.home_key_locked);
			lockSwitch.setChecked(true);
		} else {
			lockStatusText.setText(R.string.home_key_unlocked);
			lockSwitch.setChecked(false);
		}
		lockSwitch.setOnCheckedChangeListener(this);// 添加监听

		String packageName = PrefsUtil.getString(this, "launcher_default_package", null);

		if (TextUtils.isEmpty(packageName)) {
			defaultHomeText.setText(R.string.home_key_no_default_launcher);
		} else {
			ActivityLauncher.LauncherAppInfo info = findLauncherInfo(this, packageName);
			if (info == null) {
				defaultHomeText.setText(R.string.home_key_no_default_launcher);
				// The saved launcher is gone, so both keys are cleared to empty strings, which
				// TextUtils.isEmpty here and in ActivityLauncher treats as nothing saved.
				PrefsUtil.putString(this, "launcher_default_package", "");
				PrefsUtil.putString(this, "launcher_default_activity", "");
			} else {
				defaultHomeText.setText(info.label);
			}

		}
		super.onResume();
	}


	/**
	 * 得到当前的默认launcher的包名
	 */
	private String getCurrentHomePackage() {
		String currHomePackage = null;
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// MATCH_DEFAULT_ONLY yields the chosen default; with no choice made it resolves to the
		// system chooser, whose package isHomeUnresolved checks as "android".
		ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// Null is returned when no activity resolves for HOME.
		if (resolveInfo != null) {
			final ActivityInfo activityInfo = resolveInfo.activityInfo;
			if (activityInfo != null) {
				currHomePackage = activityInfo.packageName;
			}
		}
		return currHomePackage;
	}

	/**
	 * 启动桌面（HOME），并标记来源为1
	 */
	final void startHome() {
		// Any failure to start, such as no matching activity, is silently ignored.
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// If this intent reaches ActivityLauncher while a launcher is saved, from 1 makes it
			// finish at once instead of forwarding.
			intent.putExtra("from", 1);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * 按钮事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ac_setting_select_home:
				// ActivityLauncher handles only from 1 and 2 specially, so from 3 always shows its
				// picker list.
				Intent intent = new Intent(this, ActivityLauncher.class);
				intent.putExtra("from", 3);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.ac_setting_clear_default:
				// Same three-way choice as onCheckedChanged when turning the switch on.
				if (isDefaultHomeSelf()) {// 直接打开应用程序管理
					openAppSettings(true);
				} else if (isHomeUnresolved()) {
					showStep2Dialog();
				} else {
					showStep1Dialog();
				}
				break;


			default:
				break;
		}
	}

	// 显示第一步对话框
	private void showStep1Dialog() {
		ImageView imageView = new ImageView(this);
		// The image gets 4 dp of bottom padding to separate it from the buttons.
		imageView.setPadding(0, 0, 0, AppUtils.dpToPx(this, 4.0F));
		imageView.setImageResource(R.drawable.ic_home_guide_step1_cn);
		Dialog dialog = new AlertDialog.Builder(this).setMessage(R.string.home_key_dialog_hint_1).setView(imageView).setPositiveButton(R.string.btn_next, new HomeKeyFirstListener(this)).setNegativeButton(R.string.btn_cancel, null).create();
		dialog.show();

	}

	// 显示第二步对话框
	private void showStep2Dialog() {
		ImageView imageView = new ImageView(this);
		imageView.setPadding(0, 0, 0, AppUtils.dpToPx(this, 4.0F));
		imageView.setImageResource(R.drawable.ic_home_guide_step2_cn);
		// API 16 and above get hint 2; older systems get hint 3.
		int stringId = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? R.string.home_key_dialog_hint_2 : R.string.home_key_dialog_hint_3;
		Dialog dialog = new AlertDialog.Builder(this).setMessage(stringId).setView(imageView).setPositiveButton(R.string.btn_next, new HomeKeySecondListener(this)).setNegativeButton(R.string.btn_cancel, null).create();
		dialog.show();
	}

	/**
	 * 从应用设置返回后，若仍未指定默认桌面则显示第二步对话框
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the one openAppSettings uses when called with false.
		if (requestCode == 1 && isHomeUnresolved()) {
			showStep2Dialog();
		}
	}

	/**
	 * 本应用是否是桌面
	 */
	private boolean isDefaultHomeSelf() {
		boolean flag = false;

		String currHomePackage = getCurrentHomePackage();
		if (getPackageName().equals(currHomePackage)) {
			flag = true;
		}

		return flag;
	}

	/**
	 * 是否未指定默认桌面
	 */
	private boolean isHomeUnresolved() {
		boolean flag = false;
		String currHomePackage = getCurrentHomePackage();
		// Null means nothing resolved; "android" is the system chooser offered when no default has
		// been picked.
		if (currHomePackage == null || currHomePackage.equals("android")) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 打开应用管理
	 */
	final void openAppSettings(boolean newTask) {
		// When no home resolves, nothing is opened.
		String currHomePackage = getCurrentHomePackage();
		if (currHomePackage != null) {
			try {
				Intent intent = new Intent();
				// API 9 and above use the standard application details action with a package URI;
				// older systems name the settings component directly and pass the package under
				// two extras.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					// 打开应用详情设置
					intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.setData(Uri.parse("package:" + currHomePackage));
				} else {
					// 旧版本的应用信息界面
					intent = new Intent("android.intent.action.VIEW");
					intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
					intent.putExtra("com.android.settings.ApplicationPkgName", currHomePackage);
					intent.putExtra("pkg", currHomePackage);
				}
				// True starts settings without expecting a result; false uses request code 1 so
				// onActivityResult can show step 2 afterwards.
				if (newTask) {
					startActivity(intent);
				} else {
					startActivityForResult(intent, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

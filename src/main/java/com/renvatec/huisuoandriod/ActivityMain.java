/*
 * Runs the app's main screen: a five-page ViewPager driven by a row of five tab labels, under a
 * title bar with one extra menu icon. onCreate starts reminders, analytics, the Wi-Fi-only update
 * check, feedback sync, push registration and, if enabled, the background service, then builds the
 * pager and chooses the first page. Tab clicks and onActivityResult move the pager by index, and
 * onPageSelected restyles the tabs to match. The news badge depends on a "tab_msg_news" timestamp
 * in CacheStore, which onCreate reads and onPageScrollStateChanged writes. The application's
 * mainScreenOpen flag is true from onCreate until onDestroy.
 */
package com.renvatec.huisuoandriod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvatec.huisuoandriod.data.ActivityHelper;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.CacheStore;
import com.renvatec.huisuoandriod.data.Clock;
import com.renvatec.huisuoandriod.data.LogTag;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.view.TitleView;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityMain extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private LogTag logger = AppUtils.createLogger(getClass());
	private TitleView titleView;
	private ViewPager viewPager;
	/**
	 * The insertion order here fixes the page indexes used by onClick, onPageSelected and
	 * onActivityResult: 0 news, 1 learn, 2 record, 3 word, 4 setting.
	 */
	private List<FragmentPageAdapter.FragmentEntry> pageItems = new ArrayList<FragmentPageAdapter.FragmentEntry>();
	private FragmentPageAdapter pagerAdapter;
	
	private TextView tabHome;
	private TextView tabShare;
	private TextView tabWord;
	private TextView tabSetting;
	private TextView tabNews;
	/**
	 * Badge over the news tab; it is visible when the news page has not been viewed yet on the
	 * current calendar day.
	 */
	private ImageView tabNewsMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自动提醒
		ReceiverNotif.scheduleNotification(this);
		// 激活应用
		ActivityHelper.checkDailyRollover(this);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		 ((ApplicationBeidanci) getApplicationContext()).mainScreenOpen = true;

		// UMENG EVENT analytics
		MobclickAgent.setDebugMode(false);
		MobclickAgent.onError(this);

		// in-app update
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		// With auto popup off, the result of the update check is handled only by
		// MainUpdateListener.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new MainUpdateListener(this));
		UmengUpdateAgent.update(this);

		// 意见反馈
         	FeedbackAgent agent = new FeedbackAgent(this);
        	agent.sync();

		// start switch service
		if (PrefsUtil.getBoolean(this, "app_on", true)) {
			if (AppUtils.prepareDatabase(this)) {
				Intent intent = new Intent("com.renvatec.huisuoandriod.SWITCH_ON").setPackage(getPackageName());
				startService(intent);
			}
		}

		// create views
		setContentView(R.layout.activity_main);

		titleView = (TitleView) this.findViewById(R.id.title);
		// The title's back area is made inert, because the main screen has nothing to go back to.
		titleView.backContainer.setOnClickListener(null);
		titleView.backContainer.setClickable(false);
		int padding = AppUtils.dpToPx(this, 6.0F);
		// With padding = 6dp in pixels, the back area gets 12dp on the left, 6dp on the right and
		// none vertically.
		titleView.backContainer.setPadding(padding * 2, 0, padding, 0);
		
		titleView.getBackIcon().setVisibility(View.GONE);
		TitleView.MenuItem menuItem = new TitleView.MenuItem(2);
		menuItem.iconRes = R.drawable.ic_menu_youmi_3;
		menuItem.clickListener = new MainAppsClickListener(this);
		titleView.addMenuItem(menuItem);
		// initialize child views
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		
		// FragmentPageAdapter receives this list, so the order of these adds decides which
		// fragment sits at each index.
		pageItems.add(new FragmentPageAdapter.FragmentEntry(FragmentNews.class));
		pageItems.add(new FragmentPageAdapter.FragmentEntry(FragmentLearn.class));
		pageItems.add(new FragmentPageAdapter.FragmentEntry(FragmentRecord.class));
		pageItems.add(new FragmentPageAdapter.FragmentEntry(FragmentWord.class));
		pageItems.add(new FragmentPageAdapter.FragmentEntry(FragmentSetting.class));
		pagerAdapter = new FragmentPageAdapter(this, pageItems);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
		tabHome = (TextView) findViewById(R.id.tab_home);
		tabShare = (TextView) findViewById(R.id.tab_share);
		tabWord = (TextView) findViewById(R.id.tab_word);
		tabSetting = (TextView) findViewById(R.id.tab_setting);
		tabNews = (TextView) findViewById(R.id.tab_news);
		tabNewsMsg = (ImageView) findViewById(R.id.tab_news_msg);
		
		tabHome.setOnClickListener(this);
		tabShare.setOnClickListener(this);
		tabWord.setOnClickListener(this);
		tabSetting.setOnClickListener(this);
		tabNews.setOnClickListener(this);
		
		// A stored value of 0 means the news page has never been checked, so the badge shows. For
		// example, if the last check was yesterday at 22:00 and it is now 09:00, the days differ
		// and the badge is visible. If the stored time is ahead of now (the clock moved back), the
		// badge stays hidden.
		long lastCheckTimeMillis = CacheStore.getInstance(this).getLong("tab_msg_news", 0L);
		long cur = System.currentTimeMillis();
		if (cur > lastCheckTimeMillis && !Clock.isSameDay(cur, lastCheckTimeMillis)) {
			tabNewsMsg.setVisibility(View.VISIBLE);
		} else {
			tabNewsMsg.setVisibility(View.INVISIBLE);
		}

		// The flag is set before ActivityWordPlan starts, so the plan screen opens automatically
		// only on the first launch. Behind it, the pager rests on the settings page; every later
		// launch opens on the learn page.
		if (!PrefsUtil.getBoolean(this, "setting_word_plan", false)) {
			PrefsUtil.putBoolean(this, "setting_word_plan", true);
			Intent intent = new Intent(this, ActivityWordPlan.class);
			intent.putExtra("first", true);
			this.startActivity(intent);
			viewPager.setCurrentItem(4);
		} else {
			viewPager.setCurrentItem(1);
		}

		// Runs after the layout is built, so the data refresh starts once the screen exists.
		ServiceUpdateData.startSplashUpdate(this);
		
		// 信鸽推送
		XGPushConfig.enableDebug(this, false);
		XGPushManager.registerPush(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics sessions start here and end in onPause, so the two calls must stay paired.
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the flag set in onCreate, so other code sees the main screen as closed once it is
		// destroyed.
		super.onDestroy();
		((ApplicationBeidanci) getApplicationContext()).mainScreenOpen = false;
	}

	@Override
	public void onClick(View v) {
		// Maps each tab label to its page index. The "share" tab opens page 2 (the record
		// fragment), not a share screen.
		switch (v.getId()) {
		case R.id.tab_home:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tab_word:
			viewPager.setCurrentItem(3);
			break;
		case R.id.tab_setting:
			viewPager.setCurrentItem(4);
			break;
		case R.id.tab_share:
			viewPager.setCurrentItem(2);
			break;
		case R.id.tab_news:
			viewPager.setCurrentItem(0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not just pop this activity: it finishes with a scale animation and calls
		// exitApp. Returning true stops the default back handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AppUtils.finishActivityScale(this);
			AppUtils.exitApp(this, false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onActivityResult(final int requestCode,final int resultCode,final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 64132){ // Sina Weibo SSO authorization callback
			UMSsoHandler sinaSsoHandler = UMServiceFactory.getUMSocialService(getString(R.string.app_name), RequestType.SOCIAL).getConfig().getSinaSsoHandler();
			// The callback is forwarded only when the social service has a Sina SSO handler
			// configured.
			if (sinaSsoHandler != null) {
				sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		} else if (requestCode == 41) {
			if (resultCode == Activity.RESULT_OK) {
				this.viewPager.setCurrentItem(2);
			}
		}		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The news check time is saved only once the pager has settled on page 0, not while
		// swiping past it.
		if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() == 0) {
			// The badge stays hidden until the next calendar day, because onCreate compares this
			// time with the current day.
			CacheStore.getInstance(this).putLong("tab_msg_news", System.currentTimeMillis());
			tabNewsMsg.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int tabIndex) {
		// Each case gives one tab the selected background and blue_color_2 text and resets the
		// other four to the unselected look. A new page must be handled in every case to keep
		// exactly one tab highlighted.
		switch (tabIndex) {
		case 0:
			tabHome.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabShare.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabWord.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabSetting.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabNews.setBackgroundResource(R.drawable.ic_tab_selected);
			tabHome.setTextColor(getResources().getColor(R.color.txt_color));
			tabShare.setTextColor(getResources().getColor(R.color.txt_color));
			tabWord.setTextColor(getResources().getColor(R.color.txt_color));
			tabSetting.setTextColor(getResources().getColor(R.color.txt_color));
			tabNews.setTextColor(getResources().getColor(R.color.blue_color_2));
			break;
		case 1:
			tabHome.setBackgroundResource(R.drawable.ic_tab_selected);
			tabShare.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabWord.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabSetting.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabNews.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabHome.setTextColor(getResources().getColor(R.color.blue_color_2));
			tabShare.setTextColor(getResources().getColor(R.color.txt_color));
			tabWord.setTextColor(getResources().getColor(R.color.txt_color));
			tabSetting.setTextColor(getResources().getColor(R.color.txt_color));
			tabNews.setTextColor(getResources().getColor(R.color.txt_color));
			break;
		case 2:
			tabHome.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabShare.setBackgroundResource(R.drawable.ic_tab_selected);
			tabWord.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabSetting.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabNews.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabHome.setTextColor(getResources().getColor(R.color.txt_color));
			tabShare.setTextColor(getResources().getColor(R.color.blue_color_2));
			tabWord.setTextColor(getResources().getColor(R.color.txt_color));
			tabSetting.setTextColor(getResources().getColor(R.color.txt_color));
			tabNews.setTextColor(getResources().getColor(R.color.txt_color));
			break;
		case 3:
			tabHome.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabShare.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabWord.setBackgroundResource(R.drawable.ic_tab_selected);
			tabSetting.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabNews.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabHome.setTextColor(getResources().getColor(R.color.txt_color));
			tabShare.setTextColor(getResources().getColor(R.color.txt_color));
			tabWord.setTextColor(getResources().getColor(R.color.blue_color_2));
			tabSetting.setTextColor(getResources().getColor(R.color.txt_color));
			tabNews.setTextColor(getResources().getColor(R.color.txt_color));
			// The word fragment is looked up by the "android:switcher:<pager id>:<position>" tag.
			// If no fragment is attached under that tag, f is null, the instanceof test fails and
			// no recommendation is shown.
			Fragment f = this.getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
			if (f instanceof FragmentWord) {
				((FragmentWord) f).showRecommendApp();
			}
			break;
		case 4:
			tabHome.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabShare.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabWord.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabSetting.setBackgroundResource(R.drawable.ic_tab_selected);
			tabNews.setBackgroundResource(R.drawable.ic_tab_unselected);
			tabHome.setTextColor(getResources().getColor(R.color.txt_color));
			tabShare.setTextColor(getResources().getColor(R.color.txt_color));
			tabWord.setTextColor(getResources().getColor(R.color.txt_color));
			tabSetting.setTextColor(getResources().getColor(R.color.blue_color_2));
			tabNews.setTextColor(getResources().getColor(R.color.txt_color));
			break;
		default:
			break;
		}
        // Hides the soft keyboard when the page changes, so a keyboard opened on one page does not
        // stay over the next; it does nothing when no view has focus.
        if (getCurrentFocus() != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
                                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}

}

/*
 * Builds and runs the settings screen. It inflates one cached view tree, reads values from
 * PrefsUtil into the switches, the summary texts and the 'new' badges, and sends each row click to
 * a dialog, a toggle or another activity. updateViews runs on every onResume and reads all stored
 * values again, so changes made in launched activities or dialogs show when the user comes back.
 * The choice dialogs are built from SelectAdapter items and handed to ListDialog, each with a
 * listener object that is given this fragment. The recommend row fills ShareTargetAdapter from
 * buildShareTargets and passes the chosen ShareTarget to shareToApp, which sends either a system
 * ACTION_SEND intent or an SDK request through IWXAPI.
 */
package com.renvatec.huisuoandriod;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvatec.huisuoandriod.SelectAdapter.SelectItem;
import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.data.ActivityHelper;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.BitmapUtil;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.data.ListDialog;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.data.UnlockModes;
import com.renvatec.huisuoandriod.entity.Ciku;
import com.renvatec.huisuoandriod.view.SwitchButton;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设置
 */
public class FragmentSetting extends FragmentBase implements View.OnClickListener {
    /**
     * Filled by updateViews as 每天HH:mm from the stored reminder hour and minute.
     */
    private TextView dailyNotifText; // 定时提醒
    /**
     * Shows the word book name, the order and the daily quota, joined with full-width commas in
     * updateViews.
     */
    private TextView wordPlanText; // 背诵方式。
    private TextView unlockModeText; // 解锁模式
    /**
     * Shows one of three download states, chosen in updateViews.
     */
    private TextView downloadAudioText; // 全部下载
    /**
     * Shows the entry of sentOptions at the stored show_sent_index.
     */
    private TextView sentText;
    /**
     * Four 'new' markers. Each is hidden once its preference flag is true, and the matching row
     * click sets that flag.
     */
    private View newAudioBadge;
    private View newHomeBadge;
    private View newFollowBadge;
    private View newSupportBadge;

    private SwitchButton interpretationSwitch; // 解释
    private SwitchButton vibratorSwitch; // 震动

    private SwitchButton lockSwitch; // 锁屏
    /**
     * Shared listener for the lock switch. It is built with this fragment when the field is
     * initialised, before onCreate runs.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new SettingNoopCheckListener(this);
	/**
	 * Built on the first recommend click and reused after that, so the installed share handlers
	 * are queried only once per fragment instance.
	 */
	ShareTargetAdapter appAdapter;
	/**
	 * Set to the host activity in onCreate. The preference reads, database lookups and dialogs
	 * below use it.
	 */
	Context context;
	/**
	 * Inflated once and kept across onCreateView calls, so the views and their listeners are not
	 * rebuilt each time the fragment is shown again.
	 */
	private View rootView;
	/**
	 * Labels from the sent string array. An entry's position is the value stored under
	 * show_sent_index.
	 */
	private String[] sentOptions;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sentOptions = getResources().getStringArray(R.array.sent);
        context = this.getActivity();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every summary on each return, because the rows open activities and dialogs
        // that change preferences.
        updateViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Only the first call inflates and wires the views; later calls return the same tree.
    	if(rootView == null){
    		// Inflated without a parent, so layout parameters come from the container the view is
    		// later added to.
    		rootView = inflater.inflate(R.layout.fragment_setting, null);
            View root = rootView;

            interpretationSwitch = (SwitchButton)root.findViewById(R.id.switch_interpretation);
            vibratorSwitch = (SwitchButton)root.findViewById(R.id.switch_vibrator);
            lockSwitch = (SwitchButton)root.findViewById(R.id.switch_lock_home);

            unlockModeText = (TextView)root.findViewById(R.id.ac_setting_unlock_mode_txt);
            sentText = (TextView)root.findViewById(R.id.ac_setting_sent_txt);
            dailyNotifText = (TextView)root.findViewById(R.id.ac_setting_daily_notif_txt);
            wordPlanText = (TextView)root.findViewById(R.id.ac_setting_word_plan_txt);

            downloadAudioText = (TextView)root.findViewById(R.id.ac_setting_download_audio_txt);
            newAudioBadge = root.findViewById(R.id.setting_new_audio);
            newHomeBadge = root.findViewById(R.id.setting_new_home);
            newFollowBadge = root.findViewById(R.id.setting_new_follow);
            newSupportBadge = root.findViewById(R.id.setting_new_support);

            root.findViewById(R.id.ac_setting_plan).setOnClickListener(this);
            root.findViewById(R.id.ac_setting_select_wallpaper).setOnClickListener(this);
            root.findViewById(R.id.ac_setting_unlock_mode).setOnClickListener(this);
            root.findViewById(R.id.ac_setting_interpretation).setOnClickListener(this);
            root.findViewById(R.id.ac_setting_vibrator).setOnClickListener(this);
            root.findViewById(R.id.ac_setting_lock_home).setOnClickListener(this);
            root.findViewById(R.id.ac_setting_sent).setOnClickListener(this);
            root.findViewById(R.id.ac_setting_download_audio).setOnClickListener(this);

            root.findViewById(R.id.ac_setting_lock).setOnClickListener(this);
            root.findViewById(R.id.ac_setting_follow).setOnClickListener(this);
            root.findViewById(R.id.ac_setting_daily_notif).setOnClickListener(this);
            root.findViewById(R.id.ac_setting_recommend).setOnClickListener(this);
            root.findViewById(R.id.ac_setting_more).setOnClickListener(this);
            root.findViewById(R.id.ac_setting_support_dev).setOnClickListener(this);
    		// Starting states when nothing is stored: interpretation off, vibration on.
    		boolean interpretationVal = PrefsUtil.getBoolean(context, "show_interpretation", false);
    		boolean vibrator = PrefsUtil.getBoolean(context, "vibrator", true);
    		// setChecked runs before the listener is attached, so restoring the stored state does
    		// not pass through the listener.
    		vibratorSwitch.setChecked(vibrator);
            vibratorSwitch.setOnCheckedChangeListener(new VibratorCheckListener(this));
    		interpretationSwitch.setChecked(interpretationVal);
    		interpretationSwitch.setOnCheckedChangeListener(new InterpretationCheckListener(this));
    		// The lock switch gets no stored state here, only the shared listener.
    		lockSwitch.setOnCheckedChangeListener(checkedListener);
            // The flag is written before the dialog opens, so the first-run unlock-mode prompt
            // appears only once, even if the user dismisses it.
            boolean showedUnlockMode = PrefsUtil.getBoolean(context, "show_unlock_dialog", false);
            if(!showedUnlockMode){//第一次打开应用程序
                PrefsUtil.putBoolean(context, "show_unlock_dialog", true);
                showUnlockModeDialog();
            }
    	}
        // A reused rootView may still be attached to the container of an earlier view. It is
        // detached first, because a view cannot be added to two parents.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    final void updateViews(){
    	// The defaults give 21:00. With hour 9 and minute 5 the text becomes 每天09:05, because
    	// DecimalFormat("00") pads each part to two digits.
    	int hour = PrefsUtil.getInt(getActivity(), "notif_time_hour", 21);
        int min = PrefsUtil.getInt(getActivity(), "notif_time_minute", 0);
    	dailyNotifText.setText("每天" + new DecimalFormat("00").format(hour) + ":" + new DecimalFormat("00").format(min));
    	int unlockMode = PrefsUtil.getInt(context, "unlock_mode", 1);
    	// Values below 10 use setting_count_unlock_1 and all others use setting_count_unlock_2,
    	// each filled with the number; 5 picks the first, 15 the second. showUnlockModeDialog
    	// builds its labels by the same rule.
    	unlockModeText.setText(String.format(getString(unlockMode < 10 ? R.string.setting_count_unlock_1 : R.string.setting_count_unlock_2), String.valueOf(unlockMode)));
    	int showSentIndex = PrefsUtil.getInt(context, "show_sent_index", 0);
    	sentText.setText(sentOptions[showSentIndex]);
    	int orderMode = PrefsUtil.getInt(context, "order", 1);
    	StringBuilder planSB = new StringBuilder();
		// ciku names the chosen word book, default ciku_03. If the database has no entry for it,
		// the plan text starts without a name.
		String cikuName = PrefsUtil.getString(context, "ciku", "ciku_03");
    	StudyDatabase sdb = StudyDatabase.getInstance(context);
        Ciku ciku = sdb.findByName(cikuName);
		if(ciku != null){
			planSB.append(ciku.name).append("，");
    	}
		// Order values of 3 or more are reset to 1 and written back before being used as an index
		// into the order array.
		if(orderMode >= 3) {
			PrefsUtil.putInt(context, "order", 1);
			orderMode = 1;
		}
		planSB.append(getResources().getStringArray(R.array.order)[orderMode]).append("，");
		int everyday = PrefsUtil.getInt(context, "word_everyday", 30);

    	// -1 in word_everyday means no daily limit. Any other value, default 30, is formatted as
    	// the count of new words.
    	if(everyday == -1){//无限模式
    		planSB.append(getString(R.string.setting_day_mode_infinite));
    	}else{//计划模式
    		planSB.append(String.format(getString(R.string.setting_day_mode_new), everyday));
    	}

    	wordPlanText.setText(planSB.toString());
		// 按钮提示
    	String cikuname = PrefsUtil.getString(context, "ciku", "ciku_03");

        // Three states: audio already on storage for this book (storage dirs must initialise and
        // isMediaFile must be true); no audio source when the book is unknown or its audioUrl is
        // empty; otherwise audio that can be downloaded.
        if(FileUtils.initStorageDirs() && ActivityHelper.isMediaFile(cikuname)){
	    	downloadAudioText.setText(R.string.download_db_ciku_yes);
        }else{
        	if(ciku == null || TextUtils.isEmpty(ciku.audioUrl)){
	        	downloadAudioText.setText(R.string.download_db_ciku_no_resource);
        	}else{
        		downloadAudioText.setText(R.string.download_db_ciku_no);
        	}
        }

        // A badge is hidden when its flag is true, and INVISIBLE keeps its space in the layout.
        // The audio, home and support flags default to false, so those badges show until their
        // rows are opened. The follow flag defaults to true, so its badge starts hidden.
        if(PrefsUtil.getBoolean(context, "setting_new_audio", false)){
	        newAudioBadge.setVisibility(View.INVISIBLE);
        }else{
        	newAudioBadge.setVisibility(View.VISIBLE);
        }

        if(PrefsUtil.getBoolean(context, "setting_new_home", false)){
	        newHomeBadge.setVisibility(View.INVISIBLE);
        }else{
        	newHomeBadge.setVisibility(View.VISIBLE);
        }

        if(PrefsUtil.getBoolean(context, "follow_weibo_new", true)){
	        newFollowBadge.setVisibility(View.INVISIBLE);
        }else{
        	newFollowBadge.setVisibility(View.VISIBLE);
        }

        if(PrefsUtil.getBoolean(context, "support_dev_new", false)){
	        newSupportBadge.setVisibility(View.INVISIBLE);
        }else{
        	newSupportBadge.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onClick(View v) {
        // Each case handles one row registered in onCreateView. Ids not listed fall to default and
        // do nothing.
        switch (v.getId()) {
            case R.id.ac_setting_plan:
            	AppUtils.startActivitySlideIn(getActivity(), new Intent(context, ActivityWordPlan.class));
            	break;
			case R.id.ac_setting_interpretation:
		        // The row click only flips the switch and writes no preference itself; the
		        // listener attached in onCreateView receives the change.
		        boolean interpre = interpretationSwitch.isChecked();
		        interpretationSwitch.setChecked(!interpre);
				break;
			case R.id.ac_setting_sent:
				showSentDialog();
				break;

	        case R.id.ac_setting_unlock_mode:
                showUnlockModeDialog();
                // Records the event name through AppUtils.onEvent after the dialog has been shown.
                AppUtils.onEvent(context, "setting_unlock_mode");
                break;

	        case R.id.ac_setting_download_audio:

	        	// Nothing happens when storage cannot be initialised. Otherwise the audio badge is
	        	// marked seen before any other check, so it is gone after the next updateViews
	        	// even if no download follows.
	        	if(FileUtils.initStorage(context)){
	        		PrefsUtil.putBoolean(context, "setting_new_audio", true);

	    			String cikuname = PrefsUtil.getString(context, "ciku", "ciku_03");
	        		// If this book's audio is already on storage, only a hint is shown.
	        		if(ActivityHelper.isMediaFile(cikuname)){
		        		AppUtils.showToastById(context, R.string.download_db_audio_exist_hint);
	        		}else{
		            	StudyDatabase sdb = StudyDatabase.getInstance(context);
		                Ciku ciku = sdb.findByName(cikuname);
		                // An unknown book name gives no feedback at all, and an empty audioUrl
		                // shows the no-resource hint.
		                if(ciku != null){
		                	if(TextUtils.isEmpty(ciku.audioUrl)){
		    	        		AppUtils.showToastById(getActivity(), R.string.download_db_ciku_no_resource);
	                	}else{
		                		// The confirmation shows the book name and its formatted
		                		// audioSize. The positive button hands the Ciku to
		                		// SettingAudioDownloadListener; cancel just closes the dialog.
		                		new AlertDialog.Builder(context)
		                		.setTitle(R.string.download_db_audio_title)
		                		.setMessage(String.format(getString(R.string.download_db_audio_hint), ciku.name, AppUtils.formatFileSize(ciku.audioSize)))
		                		.setNegativeButton(R.string.btn_cancel, null)
		                		.setPositiveButton(R.string.btn_ok, new SettingAudioDownloadListener(this, ciku))
		                		.create().show();
		                	}
		                }
	        		}
	        	}
				break;

            case R.id.ac_setting_select_wallpaper://选择背景
                AppUtils.startActivitySlideIn(getActivity(), new Intent(context, ActivitySelectWallpaper.class));
                AppUtils.onEvent(context, "setting_wallpaper");
                break;
			case R.id.ac_setting_vibrator:
				boolean vibra = vibratorSwitch.isChecked();
				vibratorSwitch.setChecked(!vibra);
				break;
			case R.id.ac_setting_lock_home:
				// Marks the home badge seen before opening the home-key screen.
				PrefsUtil.putBoolean(context, "setting_new_home", true);
				AppUtils.startActivitySlideIn(getActivity(), new Intent(context, ActivityHomeKey.class));
				break;
            case R.id.ac_setting_lock:
                // Only toggles the switch; checkedListener receives the change.
                lockSwitch.setChecked(!lockSwitch.isChecked());
                break;

            case R.id.ac_setting_daily_notif://定时提醒
            	AppUtils.startActivitySlideIn(getActivity(), new Intent(getActivity(), ActivityNotifSetting.class));
            	break;

            case R.id.ac_setting_follow://关注
                // Setting the flag to true hides the follow badge on the next updateViews.
                PrefsUtil.putBoolean(context, "follow_weibo_new", true);
                AppUtils.startActivitySlideIn(getActivity(), new Intent(getActivity(), ActivityFollow.class));
                break;

            case R.id.ac_setting_recommend://推荐
                // The adapter, and the package query inside it, is created on the first click
                // only. Apps installed later do not appear until the fragment is recreated.
                if (appAdapter == null) {
                    appAdapter = new ShareTargetAdapter(getActivity());
                }
                // Tapping an entry goes to ShareTargetClickListener, which is given this fragment.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.setting_recommend)
                        .setAdapter(appAdapter, new ShareTargetClickListener(this))
                        .create().show();
                break;

            case R.id.ac_setting_more://更多
                AppUtils.startActivitySlideIn(getActivity(), new Intent(getActivity(), ActivitySettingMore.class));
                break;

            case R.id.ac_setting_support_dev://支持开发者
                // Opens a page bundled in the app's assets inside the in-app web view activity,
                // passed through the intent_url extra, then marks the support badge seen.
                Intent intent = new Intent(context, ActivityWebViewInternal.class);
                intent.putExtra("intent_url", "file:///android_asset/html/support/support.html");
                AppUtils.startActivitySlideIn(getActivity(), intent);
                PrefsUtil.putBoolean(context, "support_dev_new", true);
                break;
            default:
            	break;
        }
    }

    private void showSentDialog(){
    	// Each item's value is its index in sentOptions, the same number updateViews reads back
    	// from show_sent_index.
    	List<SelectAdapter.SelectItem> list = new ArrayList<SelectItem>(sentOptions.length);
    	for(int i=0; i<sentOptions.length; i++){
    		SelectItem item = new SelectItem();
    		item.label = sentOptions[i];
    		item.value = i;
    		list.add(item);
    	}
		int sentMode = PrefsUtil.getInt(context, "show_sent_index", 0);
        // The stored index is passed as the current selection. SentenceSelectListener also
        // receives the adapter.
        SelectAdapter adapter = new SelectAdapter(context, list, sentMode);
		ListDialog.showListDialog(context, getString(R.string.setting_sent), adapter, new SentenceSelectListener(this, adapter));

    }


    /**
     * 弹出 解锁模式 对话框
     */
    private void showUnlockModeDialog(){
    	// Choices come from UnlockModes.shortIntervals. Unlike the sentence dialog, an item's
    	// value is the interval itself, not its position.
    	int modeValues[] = UnlockModes.shortIntervals;
    	List<SelectAdapter.SelectItem> list = new ArrayList<SelectItem>(modeValues.length);
    	for(int i=0; i<modeValues.length; i++){
    		SelectItem item = new SelectItem();
    		int val = modeValues[i];
    		if(val<10){
    			item.label = String.format(getString(R.string.setting_count_unlock_1), String.valueOf(val));
    		}else{
    			item.label = String.format(getString(R.string.setting_count_unlock_2), String.valueOf(val));
    		}
    		item.value = val;
    		list.add(item);
    	}
    	// The stored unlock_mode (default 1) is passed as the current selection. Because item
    	// values are intervals, this stored value is an interval too.
    	int unlockMode = PrefsUtil.getInt(context, "unlock_mode", 1);
        SelectAdapter adapter = new SelectAdapter(context, list, unlockMode);
		ListDialog.showListDialog(context, getString(R.string.setting_unlock_mode), adapter, new UnlockModeSelectListener(this));
    }
    /**
     * View holder kept in each row's tag, so getView looks up the two child views only when a row
     * is first inflated.
     */
    final class ShareItemHolder{
    	ImageView iconView;
    	TextView nameView;
    }
    /**
     * Adapter over the ShareTarget entries shown in the recommend dialog. Its list is fixed at
     * construction.
     */
    final class ShareTargetAdapter extends BaseAdapter{
        public LayoutInflater mInflater;
        Context context;
        List<ShareTarget> shareTargets;
        public ShareTargetAdapter(Context mainAct){
        	context = mainAct;
            mInflater = LayoutInflater.from(mainAct);
			// The installed share handlers are queried once, here.
			shareTargets = buildShareTargets(FragmentSetting.this, context);
        }

        @Override
        public int getCount() {
        	return shareTargets.size();
        }
        public ShareTarget getShareTarget(int position){
        	return shareTargets.get(position);
        }
        @Override
        public Object getItem(int position) {
            return getShareTarget(position);
        }
        @Override
        public long getItemId(int position) {
            // Positions serve as ids, since the list does not change after construction.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ShareItemHolder itemHolder;
            // Recycled rows reuse their tagged holder. New rows are inflated and tagged first, so
            // getTag below always finds a holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_app_send, null);
                itemHolder = new ShareItemHolder();
                itemHolder.nameView = (TextView)convertView.findViewById(R.id.app_name);
                itemHolder.iconView = (ImageView)convertView.findViewById(R.id.app_icon);
                convertView.setTag(itemHolder);
            }
            itemHolder = (ShareItemHolder)convertView.getTag();
            ShareTarget target = getShareTarget(position);
            itemHolder.nameView.setText(target.label);
            itemHolder.iconView.setImageDrawable(target.icon);
            return convertView;
        }
    }
    /**
     * One share handler: the component to launch, plus the label and icon shown in the dialog.
     */
    public static final class ShareTarget{
    	String packageName; // com.google
    	String activityName; // com.google.IndexActivity
    	String label;
    	Drawable icon; // 略图
    }
    /**
     * Chooses how to send the recommendation from the target's package and activity: a text
     * intent, an SDK request to a chat or the timeline, or an image intent carrying the copied
     * picture. Nothing runs unless storage initialises, and any exception shows 分享失败.
     */
    public final void shareToApp(ShareTarget shareTarget) {
    	try{

    		if(FileUtils.initStorage(context)){
    			// 发送图片文件
    			final String targetName = FileUtils.getAppRootPath() + "dcsp_rec.jpg";

    			// The asset is copied to the app root so the image branches can attach it as a
    			// file Uri. The SDK branches read the asset directly instead.
    			FileUtils.copyAsset(getActivity(), "dcsp_rec.jpg", targetName);
    				// 启动指定的组件
    				Intent sendIntent = new Intent(Intent.ACTION_SEND);
    				// Setting the component sends the intent straight to the chosen activity
    				// instead of a chooser.
    				sendIntent.setComponent(new ComponentName(shareTarget.packageName, shareTarget.activityName));
    				HashMap<String, String> map = new HashMap<String, String>();
    				// Packages with this prefix get plain text only. buildShareTargets takes this
    				// same prefix from the text/plain query alone.
    				if(shareTarget.packageName.startsWith("com.renren")){// 纯文本
    					sendIntent.setType("text/plain"); 
    					sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"单词锁屏");// subject为邮件主题
    					sendIntent.putExtra(android.content.Intent.EXTRA_TITLE,"单词锁屏");// subject为分享标题
    					sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "推荐软件「单词锁屏」，能在手机锁屏界面背单词！新颖实用，英语学习必备。http://share.example/recommend");// content为分享内容
    					startActivity(sendIntent);
    					// 推荐到 人人网 
    					map.put("平台", "人人");

    				}else if(shareTarget.packageName.equals("com.tencent.mm")){// 微信
    					// Two activity names of this package are handled: the first sends to a
    					// chat session (WXSceneSession), the second to the timeline
    					// (WXSceneTimeline). Any other activity of this package sends nothing.
    					if(shareTarget.activityName.equals("com.tencent.mm.ui.tools.ShareImgUI")){
    						map.put("平台", "微信好友");
    						Context wcontext = context;
    						// The API object is created and registered with the app id before
    						// sendReq is called.
    						IWXAPI api = WXAPIFactory.createWXAPI(wcontext, "YOUR_WECHAT_APP_ID", true);
    						api.registerApp("YOUR_WECHAT_APP_ID");

    						// The chat message carries an app-extend object, together with a
    						// title, a description and a thumbnail.
    						WXAppExtendObject appdata = new WXAppExtendObject();  
    						appdata.extInfo = "单词锁屏"; 
    						WXMediaMessage msg = new WXMediaMessage(); 
    						msg.mediaObject = appdata;
    						msg.title = "单词锁屏";
    						msg.description = "推荐软件「单词锁屏」，能在手机锁屏界面背单词！新颖实用，英语学习必备。";
    						try {
    							// The thumbnail is built from the same bundled picture. An
    							// IOException from opening the asset shows the failure toast.
    							Bitmap bitmap = BitmapUtil.createThumb(BitmapFactory.decodeStream(wcontext.getAssets().open("dcsp_rec.jpg")));
    							msg.thumbData = Util.bmpToByteArray(bitmap, true);
    							SendMessageToWX.Req req = new SendMessageToWX.Req();
    							// The current time in milliseconds serves as the request's
    							// transaction string.
    							req.transaction = String.valueOf(System.currentTimeMillis());
    							req.message = msg;  
    							req.scene = SendMessageToWX.Req.WXSceneSession;
    							api.sendReq(req);
    						} catch (IOException e) {
    							e.printStackTrace();
    							AppUtils.showToast(context, "分享失败");
    						} 
    					}else if(shareTarget.activityName.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")){
    						map.put("平台", "朋友圈");
    						Context wcontext = context;
    						IWXAPI api = WXAPIFactory.createWXAPI(wcontext, "YOUR_WECHAT_APP_ID", true);
    						api.registerApp("YOUR_WECHAT_APP_ID");

    						// The timeline message wraps a web page object. This branch catches
    						// every Exception, not only IOException.
    						WXWebpageObject webpage = new WXWebpageObject();  
    						webpage.webpageUrl = "http://share.example/timeline";  
    						WXMediaMessage msg = new WXMediaMessage(webpage);  
    						msg.title = "推荐软件「单词锁屏」，能在手机锁屏界面背单词！新颖实用，英语学习必备。";
    						msg.description = "推荐软件「单词锁屏」，能在手机锁屏界面背单词！新颖实用，英语学习必备。";
    						try {
    							Bitmap bitmap = BitmapUtil.createThumb(BitmapFactory.decodeStream(wcontext.getAssets().open("dcsp_rec.jpg")));
    							msg.thumbData = Util.bmpToByteArray(bitmap, true);
    							SendMessageToWX.Req req = new SendMessageToWX.Req();
    							req.transaction = String.valueOf(System.currentTimeMillis());
    							req.message = msg;  
    							req.scene = SendMessageToWX.Req.WXSceneTimeline; 
    							api.sendReq(req);
    						} catch (Exception e) {
    							e.printStackTrace();
    							AppUtils.showToast(context, "分享失败");
    						} 
    					}
    				}else if(shareTarget.packageName.startsWith("com.sina")){ // 微博、新浪邮箱 这两个
    					map.put("平台", "新浪");
    					sendIntent.setType("image/*");
    					sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"单词锁屏");// subject为邮件主题
    					sendIntent.putExtra(android.content.Intent.EXTRA_TITLE,"单词锁屏");// subject为分享标题
    					sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "推荐软件「单词锁屏」，能在手机锁屏界面背单词！新颖实用，英语学习必备。http://share.example/weibo");// content为分享内容
    					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(targetName)));  
    					startActivity(sendIntent);
    				}else{//最后一分类的应用
    					map.put("平台", shareTarget.packageName);
    					sendIntent.setType("image/*");
    					sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"单词锁屏");// subject为邮件主题
    					sendIntent.putExtra(android.content.Intent.EXTRA_TITLE,"单词锁屏");// subject为分享标题
    					sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "推荐软件「单词锁屏」，能在手机锁屏界面背单词！新颖实用，英语学习必备。http://share.example/recommend");// content为分享内容
    					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(targetName)));  
    					startActivity(sendIntent);
    				}
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    		AppUtils.showToast(context, "分享失败");
    	}
    }
    /**
     * 分享目标
     */
    static List buildShareTargets(FragmentSetting setting, Context context){
    	List list = new ArrayList();

    	List<ResolveInfo> imgList = new ArrayList<ResolveInfo>(), textList = new ArrayList<ResolveInfo>();
    	PackageManager pm = context.getPackageManager();

    	// 支持图片
        Intent intent = new Intent(Intent.ACTION_SEND);   
        intent.setType("image/*");
        imgList = context.getPackageManager().queryIntentActivities(intent,PackageManager.GET_INTENT_FILTERS);

        // 支持文字
        Intent intent2 = new Intent(Intent.ACTION_SEND);   
        intent2.setType("text/plain");
        textList = context.getPackageManager().queryIntentActivities(intent2,PackageManager.GET_INTENT_FILTERS);

        // The loops run only when at least one query returned entries.
        if((imgList != null && imgList.size()!= 0) || (textList !=null && textList.size()!= 0) ){ 
            for (ResolveInfo info : imgList) {
            	String pkgName = info.activityInfo.packageName; // 包名
				// 排除QQ邮箱
            	if(!"com.tencent.androidqqmail".equals(pkgName) && (pkgName.startsWith("com.tencent") || pkgName.startsWith("com.sina") || pkgName.equals("com.qzone") || pkgName.startsWith("com.facebook") || pkgName.startsWith("com.twitter"))){
	            	ShareTarget target = new ShareTarget();
	            	target.packageName = pkgName;
	            	target.activityName = info.activityInfo.name;

	            	// The label and icon are loaded once here and kept for the adapter's rows.
	            	target.label = info.loadLabel(pm).toString();

	            	target.icon = info.loadIcon(pm);
	            	list.add(target);
            	}
            }
            for (ResolveInfo info : textList) {
            	String pkgName = info.activityInfo.packageName; // 包名
        		// The image filter never admits this prefix, so a package appears in only one of
        		// the two lists.
        		if(pkgName.startsWith("com.renren")){
    				ShareTarget target = new ShareTarget();
                	target.packageName = pkgName;

                	target.activityName = info.activityInfo.name;

                	target.label = info.loadLabel(pm).toString();

                	target.icon = info.loadIcon(pm);
                	list.add(target);
            	}
            }
        }
    	return list;
    }
}

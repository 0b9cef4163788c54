/*
 * Builds a study summary that the user can edit and post to a social platform picked from a grid.
 * onCreate sets up the Umeng social service with SSO handlers and fills the grid with ShareItems,
 * adding the QQ and WeChat entries only when those apps are installed. onResume writes the
 * summary, with its numbers highlighted, into the text box. A grid click reads that text back and
 * dispatches on ShareItem.type. A platform that is not yet authorized starts OAuth instead of
 * posting, and onActivityResult hands SSO results back to the matching handler.
 */
package com.renvatec.huisuoandriod;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.data.ActivityHelper;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.data.WeChatShare;
import com.renvatec.huisuoandriod.entity.Ciku;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityShare extends ActivityBase implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ShareAdapter adapter;
	private Context context;
	private GridView gridView;
	private EditText editText;
	
	private UMSocialService socialService;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		socialService = UMServiceFactory.getUMSocialService(getString(R.string.app_name), RequestType.SOCIAL);
		//设置自己要使用的友盟分享平台
		SocializeConfig config = socialService.getConfig();
		// Only these three platforms are set on the config; QQ is set up later, through
		// supportQQPlatform, when it is picked.
		config.setPlatforms(SHARE_MEDIA.SINA,SHARE_MEDIA.RENREN, SHARE_MEDIA.QZONE);
		//添加新浪微博SSO授权
		config.setSsoHandler(new SinaSsoHandler());
		//添加qzone
		config.setSsoHandler(new QZoneSsoHandler(this));
		socialService.setGlobalConfig(config);
		
		context = this;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(getString(R.string.share_account_connecting));
		
        setContentView(R.layout.fragment_share);
		
		gridView = (GridView) findViewById(R.id.gridview);
		editText = (EditText) findViewById(R.id.edittext);
		
		// List order is grid order: QQ if installed, then Renren, Sina and QZone always, then the
		// two WeChat entries if installed. The grid therefore holds three to six items, and a
		// position does not map to a fixed platform, so onItemClick switches on type.
		List<ShareItem> items = new ArrayList<ActivityShare.ShareItem>();
		if (AppUtils.isPackageInstalled(this, "com.tencent.mobileqq")) {
			// QQ
			ShareItem item = new ShareItem();
			item.type = 1;
			item.iconRes = R.drawable.ic_btn_share_qq;
			item.textRes = R.string.qq;
			items.add(item);
		}
		{
			// 人人网
			ShareItem item = new ShareItem();
			item.type = 4;
			item.iconRes = R.drawable.ic_btn_share_renren;
			item.textRes = R.string.renren;
			items.add(item);
		}
		{
			// 新浪微博
			ShareItem item = new ShareItem();
			item.type = 3;
			item.iconRes = R.drawable.ic_btn_share_weibo;
			item.textRes = R.string.sina_weibo;
			items.add(item);
		}
		{
			// QZONE
			ShareItem item = new ShareItem();
			item.type = 2;
			item.iconRes = R.drawable.ic_btn_share_qzone;
			item.textRes = R.string.qzone;
			items.add(item);
		}
		if (AppUtils.isPackageInstalled(this, "com.tencent.mm")) {
			// 微信
			ShareItem weixin = new ShareItem();
			weixin.type = 5;
			weixin.iconRes = R.drawable.ic_btn_share_weixin;
			weixin.textRes = R.string.weixin;
			items.add(weixin);
			// 朋友圈
			ShareItem friend = new ShareItem();
			friend.type = 6;
			friend.iconRes = R.drawable.ic_btn_share_friend;
			friend.textRes = R.string.friend;
			items.add(friend);
		}
		adapter = new ShareAdapter(this, items);
		
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}
	
	/**
	 * Cached in each cell's tag so recycled cells skip findViewById.
	 */
	final class ItemHolder {
		ImageView icon;
		TextView label;
	}
	
	/**
	 * Adapter over the fixed ShareItem list; item ids are simply positions.
	 */
	final class ShareAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ShareItem> items;
		
		public ShareAdapter(Context context, List<ShareItem> items) {
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return getShareItem(position);
		}
		
		public final ShareItem getShareItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			// New cells are inflated without a parent and given a holder; recycled cells reuse the
			// holder already in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_share, null);
				holder = new ItemHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.item_share_icon);
				holder.label = (TextView) convertView.findViewById(R.id.item_share_text);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			
			ShareItem item = getShareItem(position);
			holder.icon.setImageResource(item.iconRes);
			holder.label.setText(item.textRes);
			
			return convertView;
		}
		
	}

	@Override
	public void onResume() {		
		super.onResume();
		
		// today picks which template is used and fills the second highlighted number.
		int today = StudyDatabase.getInstance(this).getTodayCount();
		int newToday = 0;
		// When word_everyday is -1, new words are the gap between two stored ids, e.g. today_id
		// 150 and last_day_id 120 give 30. Otherwise the count is the number of ids loadDayIds
		// returns, or 0 when it returns null.
		if (PrefsUtil.getInt(this, "word_everyday", 30) == -1) {
			newToday = PrefsUtil.getInt(this, "today_id", 0) - PrefsUtil.getInt(this, "last_day_id", 0);
		} else {
			String[] words = ActivityHelper.loadDayIds(this);
			if (words != null) {
				newToday = words.length;
			}
		}
		
		SpannableStringBuilder txt = new SpannableStringBuilder();
		
		// The word-list name comes from the ciku preference, defaulting to ciku_03, and is looked
		// up by name in StudyDatabase.
		String cikuName = PrefsUtil.getString(context, "ciku","ciku_03");
		Ciku ciku = StudyDatabase.getInstance(context).findByName(cikuName);
		
		// With nothing counted today the shorter template is used: the known-word number is fixed
		// at 0 and no percentage appears.
		if (today == 0) {
			String strCommon = getString(R.string.share_template_2_1);
			String numDays = String.valueOf(StudyDatabase.getInstance(this).getRecordDays());
			String strNo1 = getString(R.string.share_template_2_2);
			String numRem = "0";
			String strNo2 = getString(R.string.share_template_2_3);
			String strCiku = ciku.name;
			String strNo3 = getString(R.string.share_template_2_4);
			String numInc = String.valueOf(newToday);
			String strAppend = getString(R.string.share_template_2_5);

			// Each start offset is the total length of everything appended before that piece, so
			// the offsets must follow the append order below. For example, a 5-char strCommon and
			// numDays "12" highlight the range [5, 7), and startNumRem is 7 plus the length of
			// strNo1.
			int startNumDays = strCommon.length();
			int startNumRem = startNumDays + numDays.length() + strNo1.length();
			int startCiku = startNumRem + numRem.length() + strNo2.length();
			int startInc = startCiku + strCiku.length() + strNo3.length();
			// 拼接
			txt.append(strCommon).append(numDays).append(strNo1).append(numRem)
			.append(strNo2).append(strCiku).append(strNo3)
			.append(numInc).append(strAppend);
			// 日期
			txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_color_2)), startNumDays, startNumDays + numDays.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			txt.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.txt_xlarge)), startNumDays, startNumDays + numDays.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// 已认识
			txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_color_2)), startNumRem, startNumRem + numRem.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			txt.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.txt_xlarge)), startNumRem, startNumRem + numRem.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// 今日新词
			txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_color_2)), startInc, startInc + numInc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			txt.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.txt_xlarge)), startInc, startInc + numInc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			String strCommon = getString(R.string.share_template_1_1);
			String numDays = String.valueOf(StudyDatabase.getInstance(this).getRecordDays());
			String strNo1 = getString(R.string.share_template_1_2);
			String numRem = String.valueOf(today);
			String strNo2 = getString(R.string.share_template_1_3);
			// The percentage comes from today's count alone, through formatPercent.
			String numRat = formatPercent((float) today);
			String strNo3 = getString(R.string.share_template_1_4);
			String strCiku = ciku.name;
			String strNo4 = getString(R.string.share_template_1_5);
			String numInc = String.valueOf(newToday);
			String strAppend = getString(R.string.share_template_1_6);

			// Same offset rule as the other branch, with the percentage placed between the known
			// count and the word-list name.
			int startNumDays = strCommon.length();
			int startNumRem = startNumDays + numDays.length() + strNo1.length();
			int startNumRat = startNumRem + numRem.length() + strNo2.length();
			int startCiku = startNumRat + numRat.length() + strNo3.length();
			int startInc = startCiku + strCiku.length() + strNo4.length();
			// 拼接
			txt.append(strCommon).append(numDays).append(strNo1).append(numRem)
			.append(strNo2).append(numRat).append(strNo3).append(strCiku)
			.append(strNo4).append(numInc).append(strAppend);
			// 日期
			txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_color_2)), startNumDays, startNumDays + numDays.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			txt.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.txt_xlarge)), startNumDays, startNumDays + numDays.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// 已认识
			txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_color_2)), startNumRem, startNumRem + numRem.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			txt.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.txt_xlarge)), startNumRem, startNumRem + numRem.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// 增加了百分之
			txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_color_2)), startNumRat, startNumRat + numRat.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			txt.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.txt_xlarge)), startNumRat, startNumRat + numRat.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// 今日新词
			txt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_color_2)), startInc, startInc + numInc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			txt.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.txt_xlarge)), startInc, startInc + numInc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		// The box stays editable; sharing reads whatever text it holds when an item is clicked.
		editText.setText(txt);
		editText.clearFocus();
	}
	
	/**
	 * Grid entry: type is the platform code onItemClick switches on, and iconRes and textRes are
	 * resource ids for the cell.
	 */
	final class ShareItem {
		public int type;
		public int iconRes;
		public int textRes;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any exception from the sharing calls is only printed and goes no further than this click
		// handler.
		try {
			
		ShareItem item = adapter.getShareItem(position);
		
		String content = editText.getText().toString();
		// Empty text blocks every platform with a toast.
		if (TextUtils.isEmpty(content)) {
			AppUtils.showToast(this, "分享的内容不能为空");
		} else {
			switch (item.type) {
			case 1: 			
				try {
					String SITE_URL = "http://app-site.example/words-screen-lock/";
					// QQ is set up on each click and shared directly with no result listener; the
					// site link is appended to the text.
					socialService.getConfig().supportQQPlatform(ActivityShare.this,SITE_URL);
					socialService.setShareContent(editText.getText().toString() + "http://app-site.example/words-screen-lock/");
					socialService.setAppWebSite(SHARE_MEDIA.QQ, SITE_URL);
					socialService.directShare(ActivityShare.this, SHARE_MEDIA.QQ, null);
				} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showToast(this, "分享失败");
				}
				break;
			case 2:
				shareQZone();
				break;
			case 3:
				shareSina();
				break;
			case 4:
				shareRenren();
				break;
			case 5:
				// Types 5 and 6 differ only in the final boolean passed to WeChatShare.shareText.
				WeChatShare.shareText(this, content, "http://t.cn/8Ftvnwn", true);
				break;
			case 6:
				WeChatShare.shareText(this, content, "http://t.cn/8Ftvnwn", false);
				break;
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void shareQZone() {
		// Without stored OAuth for the platform, the click only starts authorization and nothing
		// is posted on this call; shareSina and shareRenren follow the same rule.
		if (!OauthHelper.isAuthenticated(this, SHARE_MEDIA.QZONE)) {
			authorize(SHARE_MEDIA.QZONE);
		} else {
			try {
				// QZone gets its own content object with title, image, target link and text, set
				// as the share media before directShare.
				socialService.setShareContent(editText.getText().toString());
				//设置分享到QQ空间的href链接
				socialService.setAppWebSite(SHARE_MEDIA.QZONE,"http://t.cn/8Ftvnwn");
				//设置QQ空间分享图片
				final UMImage urlImage = new UMImage(this, "http://static.app-site.example/dcsp/res/icon.jpg");
				//设置分享QQ空间内容
				QZoneShareContent qZoneShareContent = new QZoneShareContent();
				//配置媒体内容
				qZoneShareContent.setShareImage(urlImage);
				//设置标题
				qZoneShareContent.setTitle(getString(R.string.app_name));
				//设置分享内容跳转URL
				qZoneShareContent.setTargetUrl("http://t.cn/8Ftvnwn");
				//设置分享内容
				qZoneShareContent.setShareContent(editText.getText().toString());
				
				qZoneShareContent.setAppWebSite("http://t.cn/8Ftvnwn");
				//设置分享媒体
				socialService.setShareMedia(qZoneShareContent);
				//发送分享
				socialService.directShare(this, SHARE_MEDIA.QZONE, listener);
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showToast(this, "分享失败");
			}
		}
	}
	final void shareSina() {
		if (!OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA)) {
			authorize(SHARE_MEDIA.SINA);
		} else {			
			// Sina gets the text with a short link appended and no separate media.
			socialService.setShareContent(editText.getText().toString() + "http://t.cn/zRGG0jY");
			socialService.directShare(this, SHARE_MEDIA.SINA, listener);
		}
	}
	
	final void shareRenren() {
		if(!OauthHelper.isAuthenticated(this, SHARE_MEDIA.RENREN)){			
			authorize(SHARE_MEDIA.RENREN);
		}else{
			// Renren gets the app web site link plus the plain text.
			socialService.setAppWebSite(SHARE_MEDIA.RENREN,"http://app-site.example/words-screen-lock/");			
			socialService.setShareContent(editText.getText().toString());
			socialService.directShare(this, SHARE_MEDIA.RENREN, listener);
		}
	}
	
	/**
	 * One result listener, created with the activity, is shared by the QZone, Sina and Renren
	 * posts; the QQ share passes null instead.
	 */
	SocializeListeners.SnsPostListener listener = new ShareResultListener(this);
	
	private void authorize(SHARE_MEDIA platform) {
        // The OAuth outcome goes to ShareAuthListener; this method does not retry the share
        // itself.
        socialService.doOauthVerify(context, platform, new ShareAuthListener(this));
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO授权回调
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Maps a count to a whole percentage on a logistic curve. Since 1 - x/(x+1) equals 1/(1+x),
	 * with x = exp(4(36.4 - num)/sqrt(2π)/20), num 36.4 gives x = 1 and "50%". num 0 gives x of
	 * about 18.2 and "5%". Larger counts push the result toward "100%".
	 */
	public static String formatPercent(float num) {
		double x = Math.exp(4*(36.4f-num)/Math.sqrt(2*Math.PI)/20);
		double result = 1-(x/(x+1));
		return new DecimalFormat("0%").format(result);
	}

}

/*
 * Lists the sharing platforms in platforms, one row each, with the platform name and a switch that
 * shows whether that platform is currently authorized. Tapping a row starts authorization when the
 * platform is not authorized and removes the authorization when it is. onCreate sets up the social
 * service with single-sign-on handlers. onActivityResult passes results from the sign-on screens
 * to the handler registered for that request code. Rows read their switch state from the stored
 * authorization each time they are bound, so rebinding the list is how the switches catch up with
 * a change.
 */
package com.renvatec.huisuoandriod;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvatec.huisuoandriod.view.SwitchButton;
import com.renvatec.huisuoandriod.view.TitleView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享帐号管理
 */
public class ActivityShareAccount extends ActivityListBase {

    protected TitleView titleView2;
    protected ListView listView2;

    private ShareAccountAdapter adapter;

    ProgressDialog progressDialog;

    /**
     * Created in onCreate and used by toggleOauth and onActivityResult, so it must exist before
     * any row click or activity result arrives.
     */
    private UMSocialService shareService;

    /**
     * 当前支持的平台
     */
    public List<SHARE_MEDIA> platforms = Arrays.asList(SHARE_MEDIA.SINA,  SHARE_MEDIA.RENREN,
            SHARE_MEDIA.QZONE);
   

    /**
     * 平台列表名称
     */
    public final static Map<String, String> mediaNames = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys are the enum name() values, and getView looks names up by media.name(). Every entry
        // in platforms needs a key here, or the toString() in getView throws a
        // NullPointerException.
        mediaNames.put(SHARE_MEDIA.SINA.name(), getString(R.string.sina_weibo));
        mediaNames.put(SHARE_MEDIA.RENREN.name(), getString(R.string.renren));
        mediaNames.put(SHARE_MEDIA.QZONE.name(), getString(R.string.qzone));
        setContentView(R.layout.activity_select_db);
        titleView2 = (TitleView) findViewById(R.id.title);
        listView2 = (ListView) findViewById(R.id.listview);
        titleView2.setTitleRes(R.string.title_share_setting);
        // The adapter holds the same platforms list, and onItemClick passes it back through
        // refresh.
        adapter = new ShareAccountAdapter(this, platforms);
        listView2.setAdapter(adapter);

        // The activity is its own item listener, and onItemClick below handles the taps.
        listView2.setOnItemClickListener(this);

        
        // 设置要显示的SSO
        shareService = UMServiceFactory.getUMSocialService(getString(R.string.app_name), RequestType.SOCIAL);

        SocializeConfig config = shareService.getConfig();
        // Registers the same three platforms that the list shows, so every row has a matching
        // configured platform.
        config.setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.RENREN, SHARE_MEDIA.QZONE);
        
        // 设置新浪SSO handler
        config.setSsoHandler(new SinaSsoHandler());
        // QQ空间SSO授权登录
        config.setSsoHandler(new QZoneSsoHandler(this));

        shareService.setGlobalConfig(config);

        shareService.setGlobalConfig(config);

        progressDialog = new ProgressDialog(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose request code maps to a registered sign-on handler is forwarded, so
        // the handler can finish authorizing. Any other result is ignored.
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }


    /**
     * Binds each platform in media to one row, holding a title and a switch.
     */
    final class ShareAccountAdapter extends BaseAdapter {

        LayoutInflater inflater;
        List<SHARE_MEDIA> media;
        Context context;

        public ShareAccountAdapter(Context context, List<SHARE_MEDIA> media) {
            this.context = context;
            this.media = media;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public final int getCount() {
            return media.size();
        }

        @Override
        public final Object getItem(int item) {
            return getMedia(item);
        }

        public final SHARE_MEDIA getMedia(int position) {
            return media.get(position);
        }

        @Override
        public final long getItemId(int item) {
            // The position doubles as the row id, which is enough because the list is a fixed,
            // ordered set.
            return item;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a row only when there is no recycled view. The holder is stored as the
            // view's tag so that recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_share_account, null);
                ShareAccountViewHolder holder = new ShareAccountViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.item_share_account_text);
                holder.switchView = (SwitchButton) convertView.findViewById(R.id.item_share_account_switch);
                convertView.setTag(holder);
            }

            SHARE_MEDIA media = getMedia(position);

            ShareAccountViewHolder holder = (ShareAccountViewHolder) convertView.getTag();
            holder.title.setText(mediaNames.get(media.name()).toString());
            // The switch state comes from the stored authorization at bind time, not from the last
            // tap. Calling notifyDataSetChanged therefore re-reads it for every row.
            holder.switchView.setChecked(UMInfoAgent.isOauthed(context, media));
            // A fresh listener is attached on each bind, so a recycled row's switch acts on the
            // platform it now shows.
            holder.switchView.setOnClickListener(new AccountSwitchClickListener(this, media));

            return convertView;
        }

        /**
         * Replaces the backing list and rebinds all rows, which re-reads each platform's
         * authorization state.
         */
        public final void refresh(List<SHARE_MEDIA> media) {
            this.media = media;
            notifyDataSetChanged();
        }
    }

    final class ShareAccountViewHolder {
        TextView title;
        SwitchButton switchView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        final SHARE_MEDIA media = adapter.getMedia(position);

        // The cast needs item_share_account to have a LinearLayout as its root.
        LinearLayout ll = (LinearLayout) view;
        SwitchButton switchView = (SwitchButton) ll.findViewById(R.id.item_share_account_switch);
        toggleOauth(switchView, media);
        // Rebinds every row straight after starting the toggle, so each switch shows the
        // authorization state as stored at that moment.
        adapter.refresh(platforms);
    }


    final void toggleOauth(SwitchButton switchBtn, SHARE_MEDIA medium) {
        // The direction is chosen from the stored authorization, not from what the switch shows.
        // The auth and cancel listeners receive the switch so they can update it.
        if (!UMInfoAgent.isOauthed(this, medium)) {
            // 授权
            shareService.doOauthVerify(this, medium, new AccountAuthListener(this, switchBtn));

        } else {
            // 删除授权
            shareService.deleteOauth(this, medium, new AccountCancelListener(this, switchBtn));

        }
    }

}

/*
 * Shows the app name and version, lets the user check for an update or open the app's store page
 * to rate it, and sets up the social-sharing service. Single sign-on results that come back
 * through onActivityResult are routed to the matching SSO handler. onCreate must run before
 * onActivityResult, because onActivityResult reads the service that onCreate configures.
 */
package com.renvatec.huisuoandriod;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.update.UmengUpdateAgent;

public class ActivityAbout extends ActivityBase implements View.OnClickListener {

    private UMSocialService socialService;
    TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        String app_name = getString(R.string.app_name);
        versionView = (TextView) findViewById(R.id.ac_setting_version);
        versionView.setText(app_name + " " + AppUtils.getVersionName(this));

        // The service is looked up by the app name. Its config is limited to two platforms and
        // given a Sina SSO handler, then stored back as the global config.
        socialService = UMServiceFactory.getUMSocialService(getString(R.string.app_name), RequestType.SOCIAL);
        SocializeConfig socializeConfig = socialService.getConfig();
        socializeConfig.setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.RENREN);
        socializeConfig.setSinaSsoHandler(new SinaSsoHandler());
        socialService.setGlobalConfig(socializeConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_setting_checkupdate:
                // The check runs on any network and without the library's own popup, so
                // AboutUpdateListener decides what the user sees.
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(new AboutUpdateListener(this));
                UmengUpdateAgent.update(this);
                break;
            case R.id.ac_setting_judge:

                try {
                    // 统计点击评分的次数
                    AppUtils.onEvent(this, "rating_app");

                    Uri uri = Uri.parse(String.format("market://details?id=%s", this.getPackageName()));
                    Intent intent = new Intent();
                    intent.setData(uri);

                    AppUtils.startActivitySlideIn(this, intent);
                } catch (Exception e) {
                    AppUtils.showToastById(this, R.string.about_no_app_market);
                }

                break;

        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes that no configured SSO handler claims give null and are ignored.
        UMSsoHandler handler = socialService.getConfig().getSsoHandler(requestCode);
        if (handler != null) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}

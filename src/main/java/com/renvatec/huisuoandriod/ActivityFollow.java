/*
 * Shows a list of Weibo accounts to follow, built from a JSON array kept in preferences under
 * follow_html, and follows one when its button is tapped. onCreate configures the social service,
 * binds the adapter to the shared follows list and shows cached entries. It fetches a fresh list
 * when follow_refresh is set or the cache is empty, passing the reply to FollowRefreshCallback
 * while progressDialog is showing. followUser authorizes with Sina if needed, or else requests
 * platform info through WeiboDataListener; createFriendship posts the follow request using
 * accessToken.
 */
package com.renvatec.huisuoandriod;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.entity.TextBundle;
import com.renvatec.huisuoandriod.net.HttpRequester;
import com.renvatec.huisuoandriod.view.CircleImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFollow extends ActivityBase {

    private ListView listView;
    private FollowAdapter adapter;
    private UMSocialService socialService;
    /**
     * Starts null; createFriendship sends whatever value it holds, so it must be set before that
     * call.
     */
    String accessToken = null;
    private List<TextBundle> follows = new ArrayList<TextBundle>();
    /**
     * Set both by the load in onCreate and by followUser, each replacing the dialog held before.
     */
    ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialService = UMServiceFactory.getUMSocialService(getString(R.string.app_name),
                RequestType.SOCIAL);
        SocializeConfig socializeConfig = socialService.getConfig();

        socializeConfig.setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.RENREN, SHARE_MEDIA.QZONE);
        socializeConfig.setSinaSsoHandler(new SinaSsoHandler());
        socialService.setGlobalConfig(socializeConfig);
        setContentView(R.layout.activity_follow);
        listView = (ListView) findViewById(R.id.listview);

        // The adapter holds the same list object as follows, so refresh() changes what it shows
        // without handing it a new list.
        adapter = new FollowAdapter(this, follows);
        listView.setAdapter(adapter);

        refresh();

        String result = PrefsUtil.getString(this, "follow_html", null);
        // follow_refresh defaults to true, so a fetch happens unless that flag was stored as false
        // and a cached list exists.
        if (PrefsUtil.getBoolean(this, "follow_refresh", true)
                || TextUtils.isEmpty(result)) {
            ProgressDialog pd = new ProgressDialog(this);
            pd.setCancelable(true);
            pd.setMessage(getString(R.string.follow_download_progressing));
            progressDialog = pd;
            progressDialog.show();

            HttpRequester requester = new HttpRequester(this);
            String ua = AppUtils.getHttpAgent(this);
            if (!TextUtils.isEmpty(ua)) {
                requester.addHeader("user-agent", ua);
            }
            requester.get("http://dcsp.appvendor.example/api/data/weibo_list", null,
                    new FollowRefreshCallback(this));
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes Sina SSO results to the handler registered for this request code; other codes
        // give null and are ignored.
        UMSsoHandler handler = socialService.getConfig().getSsoHandler(requestCode);
        if (handler != null) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Each JSON object must carry uid, name, avatar and desc. A missing key throws JSONException,
     * which ends the loop but keeps the entries parsed so far, because the list was cleared first.
     * An empty or absent cache leaves the list unchanged, but the adapter is notified either way.
     */
    public void refresh() {
        String result = PrefsUtil.getString(this, "follow_html", null);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONArray array = new JSONArray(result);
                int length = array.length();
                follows.clear();
                for (int i = 0; i < length; i++) {
                    TextBundle bundle = new TextBundle();
                    JSONObject object = array.getJSONObject(i);
                    bundle.uid = object.getString("uid");
                    bundle.name = object.getString("name");
                    bundle.avatarUrl = object.getString("avatar");
                    bundle.description = object.getString("desc");
                    // The avatar file name is derived from the uid, so uid 123 gives 123.jpg.
                    bundle.avatarFile = bundle.uid + ".jpg";
                    follows.add(bundle);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        adapter.notifyDataSetChanged();
    }

    final class FollowAdapter extends BaseAdapter {

        Context context;
        private List<TextBundle> follows;

        public FollowAdapter(Context context, List<TextBundle> follows) {
            this.context = context;
            this.follows = follows;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_follow, null);
                holder.avatarView = (CircleImageView) convertView.findViewById(R.id.follow_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.follow_name);
                holder.profileView = (TextView) convertView.findViewById(R.id.follow_profile);
                holder.followButton = (Button) convertView.findViewById(R.id.follow_btn);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TextBundle follow = getFollowAt(position);
            holder.avatarView.setTag(R.drawable.ic_circle_background);
            ((ApplicationBeidanci) getApplication()).dataStore
                    .displayImage(follow.avatarUrl, holder.avatarView);
            holder.nameView.setText(follow.name.toString());
            holder.profileView.setText(follow.description.toString());
            // A new listener is attached on every bind, so a recycled row's button always acts on
            // the entry it now shows.
            holder.followButton.setOnClickListener(new FollowClickListener(this, follow));

            return convertView;
        }

        @Override
        public final int getCount() {
            return follows.size();
        }

        @Override
        public final Object getItem(int position) {
            return getFollowAt(position);
        }

        private TextBundle getFollowAt(int position) {
            return follows.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * Swaps in another list object; after this the adapter no longer sees changes made through
         * the activity's follows field.
         */
        public final void refresh(List<TextBundle> lists) {
            this.follows = lists;
            this.notifyDataSetChanged();
        }

        final class ViewHolder {
            CircleImageView avatarView;
            TextView nameView;
            TextView profileView;
            Button followButton;
        }
    }

    /**
     * Fetches the user's Sina profile through a freshly looked-up social service and hands it,
     * with the entry to follow, to WeiboDataListener.
     */
    final void requestSinaInfo(TextBundle blog) {
        UMServiceFactory
                .getUMSocialService(getString(R.string.app_name), RequestType.SOCIAL)
                .getPlatformInfo(this, SHARE_MEDIA.SINA, new WeiboDataListener(this, blog));
    }

    /**
     * Posts the follow request for blog.uid with the current accessToken; the reply goes to
     * FollowRequestCallback together with the entry.
     */
    static void createFriendship(ActivityFollow follow, TextBundle blog) {
        HttpRequester requester = new HttpRequester(follow);
        Bundle params = new Bundle();
        params.putString("source", "YOUR_WEIBO_APP_KEY");
        params.putString("access_token", follow.accessToken);
        params.putString("uid", blog.uid);
        requester.post("https://api.weibo.com/2/friendships/create.json", params,
                new FollowRequestCallback(follow, blog));
    }

    /**
     * Prepares a cancelable progress dialog without showing it and stores it in progressDialog.
     * Users not yet authorized go through Sina OAuth first, handled by WeiboAuthListener;
     * authorized users go straight to requestSinaInfo.
     */
    static void followUser(ActivityFollow follow, TextBundle blog) {
        ProgressDialog pd = new ProgressDialog(follow);
        pd.setCancelable(true);
        pd.setMessage(follow.getString(R.string.follow_add_progressing));
        follow.progressDialog = pd;
        // authorize with Sina first if not yet done
        if (!UMInfoAgent.isOauthed(follow, SHARE_MEDIA.SINA)) {
            UMServiceFactory
                    .getUMSocialService(follow.getString(R.string.app_name), RequestType.SOCIAL)
                    .doOauthVerify(follow, SHARE_MEDIA.SINA, new WeiboAuthListener(follow, blog));
        } else {
            follow.requestSinaInfo(blog);
        }
    }
}

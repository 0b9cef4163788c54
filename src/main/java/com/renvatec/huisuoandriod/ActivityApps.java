/*
 * Lists recommended apps that are not yet installed, reading them from a cached JSON array.
 * Tapping an app launches it, downloads it, or asks before downloading. onCreate builds the
 * adapter, which fills itself from the cache at once, then issues a GET with an app parameter and,
 * when available, a user-agent header, handing the reply to AppsRecommendCallback. Each item is an
 * AppInfo whose identifier is the package name checked against installed packages.
 */
package com.renvatec.huisuoandriod;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvatec.huisuoandriod.data.AppInstallUtils;
import com.renvatec.huisuoandriod.data.AppLauncher;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.CacheStore;
import com.renvatec.huisuoandriod.entity.AppInfo;
import com.renvatec.huisuoandriod.net.HttpRequester;
import com.renvatec.huisuoandriod.net.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityApps extends ActivityBase implements AdapterView.OnItemClickListener {

    private ListView listView;
    AppListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);
        listView = (ListView) findViewById(R.id.listview);

        // The adapter is created before the request so the list shows cached data right away, even
        // with no network.
        adapter = new AppListAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        HttpRequester requester = new HttpRequester(this);
        Bundle entity = new Bundle();
        entity.putString("app", "com.renvatec.huisuoandriod2");

        String ua = AppUtils.getHttpAgent(this);
        if (!TextUtils.isEmpty(ua)) {
            requester.addHeader("user-agent", ua);
        }

        requester.get("http://api.appvendor.example/app/rec_apps", entity,
                new AppsRecommendCallback(this));
    }

    final class AppListAdapter extends BaseAdapter {

        Context context;
        public LayoutInflater inflater;
        List<AppInfo> items;

        public AppListAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = new ArrayList<AppInfo>();
            refresh();
        }

        /**
         * Rebuilds items from the cache entry cache_app_recommend_new; when that entry is empty,
         * nothing changes and no notify happens. Apps whose identifier is already installed are
         * skipped, so a cached array of 5 with 2 installed yields 3 rows. A malformed entry throws
         * JSONException, which stops the loop but keeps the rows added so far, since the list was
         * cleared first.
         */
        public final void refresh() {
            String result = CacheStore.getInstance(ActivityApps.this).getString("cache_app_recommend_new");

            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONArray array = new JSONArray(result);
                    items.clear();
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        AppInfo app = new AppInfo(array.getJSONObject(i));
                        if (!AppUtils.isPackageInstalled(context, app.identifier)) {
                            items.add(app);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                this.notifyDataSetChanged();
            }
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return getAppAt(position);
        }

        public final AppInfo getAppAt(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row inflates the layout and caches its views in a
            // ViewHolder tag, while a reused row just reads that tag back.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_app_rec, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.app_name);
                holder.introView = (TextView) convertView.findViewById(R.id.app_intro);
                holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
                holder.downloadView = (ImageView) convertView.findViewById(R.id.app_download);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AppInfo app = getAppAt(position);
            holder.nameView.setText(app.name);
            holder.introView.setText(app.intro);
            ((ApplicationBeidanci) getApplication()).dataStore.displayImage(app.icon, holder.iconView);

            return convertView;
        }
    }

    /**
     * Holds a row's looked-up views so getView avoids repeated findViewById calls.
     */
    final class ViewHolder {
        TextView nameView;
        TextView introView;
        ImageView iconView;
        ImageView downloadView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Installed state is checked again at tap time because the app may have been installed
        // since the list was built; in that case it is simply launched.
        AppInfo app = adapter.getAppAt(position);
        // 判断该App是否已经安装了
        if (AppUtils.isPackageInstalled(this, app.identifier)) {
            AppInstallUtils.launchApp(this, app.identifier);
        } else {
            // 判断是否有网络连接
            if (!NetworkUtil.isConnected(this)) {
                AppUtils.showToast(this, "没有网络连接");
            } else {
                // Only Wi-Fi downloads start at once. Other connection types first show a confirm
                // dialog whose OK button hands the app to AppsDownloadListener, while Cancel just
                // closes it.
                if (NetworkUtil.getNetworkType(this) == ConnectivityManager.TYPE_WIFI) {
                    AppLauncher.downloadApk(this, app);
                } else {
                    // 提示下载是否需要wifi才可以下载
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setTitle("提醒")
                            .setMessage(R.string.app_download_hint)
                            .setPositiveButton(getString(R.string.btn_ok),
                                    new AppsDownloadListener(this, app))
                            .setNegativeButton(getString(R.string.btn_cancel), null).create();
                    dialog.show();
                }
            }
        }
    }
}

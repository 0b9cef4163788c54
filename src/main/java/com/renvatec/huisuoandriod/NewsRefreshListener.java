/*
 * Pull-to-refresh handler for the WebView in FragmentNews. Each pull calls refreshData, and the
 * view that was pulled is ignored.
 */
package com.renvatec.huisuoandriod;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class NewsRefreshListener implements PullToRefreshBase.OnRefreshListener<WebView> {
    final FragmentNews fragment;

    NewsRefreshListener(FragmentNews fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<WebView> pullToRefreshBase) {
        this.fragment.refreshData();
    }
}

/*
 * Runnable form of FragmentNews.refreshData, so that a reload can be posted or scheduled.
 */
package com.renvatec.huisuoandriod;

final class NewsReloadTask implements Runnable {
    final FragmentNews fragment;

    NewsReloadTask(FragmentNews fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.refreshData();
    }
}

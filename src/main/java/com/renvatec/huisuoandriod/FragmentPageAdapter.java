/*
 * Maps a list of fragment classes to pager pages, and the page count follows the list size. Each
 * page's fragment is created from its class name through Fragment.instantiate, so every listed
 * class needs a public no-argument constructor.
 */
package com.renvatec.huisuoandriod;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of ActivityMain. FragmentPagerAdapter tags each page "android:switcher:"+pagerId+":"+index,
 * which ActivityMain uses to find a page's fragment.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {
	private FragmentActivity activity;
	private List<FragmentEntry> entries;

	public FragmentPageAdapter(FragmentActivity activity, List<FragmentEntry> entries) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		this.entries = entries;
	}

	@Override
	public Fragment getItem(int position) {
		// Gives a fresh instance without arguments. FragmentPagerAdapter asks for it only when no
		// fragment for that position is attached yet.
		return Fragment.instantiate(activity, entries.get(position).fragmentClass.getName());
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	public static final class FragmentEntry {
		final Class<? extends Fragment> fragmentClass;

		public FragmentEntry(Class<? extends Fragment> fragmentClass) {
			this.fragmentClass = fragmentClass;
		}
	}
}

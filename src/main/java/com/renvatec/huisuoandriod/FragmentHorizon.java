/*
 * Pages through a list of word ids one word at a time and shows a "current/total" counter. The
 * "type" argument picks the id source: 3 reads the CardData list, while 2 and 1 ask WordQuery for
 * words in that remember state. In learning mode every page change is saved to
 * "learning_today_index" so the next open resumes there. Reaching the last page marks the review
 * in StudyDatabase and asks ActivityWords to add its finish button.
 */
package com.renvatec.huisuoandriod;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.CardData;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.data.WordQuery;
import com.renvatec.huisuoandriod.entity.Word;
import com.renvatec.huisuoandriod.view.WordView;

import java.util.List;

public class FragmentHorizon extends FragmentBase implements ViewPager.OnPageChangeListener {
	ViewPager		viewPager;
	TextView		emptyView;
	TextView		indexText;
	boolean 		learning = false;
	boolean 		taskFinished = false;
	int 			listType;
	List<Integer> 	wordIds;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_horizon, null);
		indexText = (TextView) layout.findViewById(R.id.word_index);
		viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		emptyView = (TextView) layout.findViewById(R.id.empty_view);
		
		Bundle args = getArguments();
		learning = args.getBoolean("learning", false);
		listType = args.getInt("type", 1);
		
		switch (listType) {
		case 3:
			wordIds = new CardData(getActivity()).loadIdList();
			break;
		case 2:
			wordIds = new WordQuery(getActivity()).getIdsByRemember(2);
			break;
		case 1:
			wordIds = new WordQuery(getActivity()).getIdsByRemember(1);
			break;
		default:
			wordIds = null;
			break;
		}
		
		viewPager.setAdapter(new WordPagerAdapter(getActivity(), wordIds));
		
		// The empty message appears only for type 1. Other types with no words show only the 0/0
		// counter.
		if (listType == 1 &&
				(wordIds == null || wordIds.size() == 0)) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}
		
		int count = wordIds.size();
		viewPager.setCurrentItem(0);
		
		// Outside learning mode the pager always starts on page 1. In learning mode it resumes at
		// the saved index only when that index comes before the last page. For example, with 10
		// words and a saved index of 4, count becomes 9 > 4, so page 4 opens showing "5/10". A
		// saved index of 9 falls through to page 1.
		if (!learning) {
			if (count == 0) {
				showIndex(0);
				return layout;
			}
		} else {
			int index = PrefsUtil.getInt(getActivity(), "learning_today_index", 0);
			if (count == 0) {
				showIndex(0);
				return layout;
			} else {
				count--;
			}
			if (count > index) {
				showIndex(index + 1);
				viewPager.setCurrentItem(index);
				return layout;
			}
		}
		showIndex(1);
		return layout;
	}
	
	private void showIndex(int index) {
		// The counter is 1-based and is measured against the whole id list.
		indexText.setText(index + "/" + wordIds.size());
	}
	
	final class WordPagerAdapter extends PagerAdapter
	{
		WordQuery	wordDao;
		/**
		 * Four views are reused, chosen by position mod 4. With the pager's default of one page
		 * kept on each side, the three live pages always fall into different slots.
		 */
		WordView []	wordViews = new WordView[4];
		
		List<Integer> 	wordIds;
		
		public WordPagerAdapter(Context context, List<Integer> ids) {
			wordIds = ids;
			wordDao = new WordQuery(context);
			for (int i = 0; i < 4; i++) {
				wordViews[i] = new WordView(context);
			}
		}

		@Override
		public final void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(wordViews[position % wordViews.length]);
		}

		@Override
		public final Object instantiateItem(View container, int position) {
			// Each time a page is created, its word is loaded from the database and bound into the
			// reused view.
			Word word = wordDao.getWordById(wordIds.get(position));
			wordViews[position % wordViews.length].bindWord(word);
			((ViewPager) container).addView(wordViews[position % wordViews.length], 0);
			
			return wordViews[position % wordViews.length];
		}

		@Override
		public final int getCount() {
			return wordIds.size();
		}

		@Override
		public final boolean isViewFromObject(View v, Object obj) {
			// Each page object is the WordView itself, so an identity check is enough.
			return v == obj;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) { }

	@Override
	public void onPageSelected(int position) {
		showIndex(position + 1);
		
		if (learning) {
			PrefsUtil.putInt(getActivity(), "learning_today_index", position);
			
			// On the last page the saved index goes back to 0, so the next session starts over.
			// taskFinished limits the toast, the review mark and the finish button to once per
			// fragment instance, while "is_task_finished" is written every time.
			if (position >= wordIds.size() - 1) {
				PrefsUtil.putInt(getActivity(), "learning_today_index", 0);
				
				if (!taskFinished) {
					taskFinished = true;
					AppUtils.showToastById(getActivity(), R.string.share_task_finished_hint);
					
					StudyDatabase db = StudyDatabase.getInstance(getActivity());
					db.markReviewed();
					
					((ActivityWords) getActivity()).addFinishButton();
				}
				
				PrefsUtil.putBoolean(getActivity(), "is_task_finished", true);
			}
		}
	}
}

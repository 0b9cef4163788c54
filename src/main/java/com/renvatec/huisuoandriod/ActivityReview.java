/*
 * Runs the day's word review, one word at a time. The list of word ids comes from the
 * comma-separated "review_today" preference if it has one, and otherwise from
 * CardData.loadIdList(). "Remember" removes the current id and saves the remaining ids back, so
 * reopening the screen resumes with only those. "Not remember" moves to the next id and wraps
 * around at the end. When the list empties, StudyDatabase marks the review done, the preference is
 * cleared and the finish image replaces the word.
 */
package com.renvatec.huisuoandriod;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.CardData;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.data.WordQuery;
import com.renvatec.huisuoandriod.view.WordView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityReview extends ActivityBase implements View.OnClickListener {
	private TextView indexText;
	private WordView wordView;
	private View reviewLayout;
	private View finishImage;

	/**
	 * Shrinks as words are remembered, while totalCount keeps the starting size, so the two
	 * together show progress.
	 */
	private List<Integer> reviewIds;
	private int currentIndex;
	private int totalCount;

	private WordQuery wordRepository;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review);
		wordView = (WordView) findViewById(R.id.review_word_view);
		indexText = (TextView) findViewById(R.id.review_word_index);
		finishImage = findViewById(R.id.review_finish_img);
		reviewLayout = findViewById(R.id.view_word_review);

		findViewById(R.id.review_remember).setOnClickListener(this);
		findViewById(R.id.review_not_remember).setOnClickListener(this);

		findViewById(R.id.reveiw_finish_btn).setOnClickListener(this);

		wordRepository = new WordQuery(this);

		String reviewStr = PrefsUtil.getString(this, "review_today", null);
		currentIndex = 0;
		if (TextUtils.isEmpty(reviewStr)) {
			reviewIds = new CardData(this).loadIdList();
		} else {
			String[] reviewStrArray = reviewStr.split(",");
			if (reviewStrArray == null || reviewStrArray.length == 0) {
				reviewIds = new CardData(this).loadIdList();
			} else {
				reviewIds = new ArrayList<Integer>();
				for (int i = 0; i < reviewStrArray.length; i++) {
					// Each comma-separated piece is parsed as an integer word id, in its stored
					// order.
					reviewIds.add(Integer.valueOf(reviewStrArray[i]));
				}
			}
		}
		totalCount = reviewIds.size();

		// With an empty list no word is bound, which avoids get(0) on an empty list.
		if (totalCount > 0) {
			wordView.bindWord(wordRepository.getWordById(reviewIds.get(currentIndex).intValue()));
		}

		updateCountText();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void updateCountText() {
		// Shows remaining/total; with 20 words and 3 remembered it reads "17/20".
		indexText.setText(new StringBuilder().append(reviewIds.size()).append("/").append(totalCount).toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.review_remember:
			if (reviewIds.size() == 0) {
				return;
			}

			// Removing at currentIndex moves the next id into that slot, so the same index now
			// shows the following word. For example, removing index 2 from [5,8,9] leaves [5,8],
			// and showCurrentWord wraps the index to 0.
			reviewIds.remove(currentIndex);
			
			if (reviewIds.size() == 0) {
				StudyDatabase db = StudyDatabase.getInstance(this);
				db.markReviewed();
				PrefsUtil.putString(this, "review_today", null);
				
				// show finished
				wordView.setVisibility(View.GONE);
                reviewLayout.setVisibility(View.GONE);
                finishImage.setVisibility(View.VISIBLE);
				return;
			} else {
				updateCountText();
				// Saves the remaining ids in order, for example [5,8] becomes "5,8", so the review
				// resumes from this point.
				StringBuilder sb = new StringBuilder();
				for (Iterator<Integer> iterator = reviewIds.iterator(); iterator.hasNext();) {
					Integer id = iterator.next();
					sb.append(id);
					if (iterator.hasNext()) {
						sb.append(",");
					}
				}
				PrefsUtil.putString(this, "review_today", sb.toString());
			}

			showCurrentWord();
			break;
		case R.id.reveiw_finish_btn: {
	            AppUtils.startActivitySlideIn(this, new Intent(this, ActivityShare.class));
		    finish();
		    }
		    break;
		case R.id.review_not_remember:
			// Can run past the end of the list; showCurrentWord resets the index to 0, so skipped
			// words come round again.
			currentIndex++;
			showCurrentWord();
			break;
		}
	}
	
	private void showCurrentWord() {
		// The wrap check comes before the empty check, so an empty list also resets the index to 0
		// before returning without binding a word.
		if(currentIndex>=reviewIds.size()) {
			currentIndex = 0;
		}
		
		if(reviewIds.size()==0) {
			return;
		}
		
		wordView.bindWord(wordRepository.getWordById(reviewIds.get(currentIndex).intValue()));
	}

}

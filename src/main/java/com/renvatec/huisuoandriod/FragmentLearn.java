/*
 * Shows the learner's dashboard: the chosen ciku's name, today's unlock count, recorded days, the
 * ciku's word count, today's word total and the remembered count. Every value is re-read in
 * onResume, so it is current whenever the page comes back into view. The root view is inflated
 * once and reused across view recreation. The start button opens ActivityReview.
 */
package com.renvatec.huisuoandriod;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.data.ActivityHelper;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.CompatHelper;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.data.WordQuery;
import com.renvatec.huisuoandriod.entity.Ciku;

public class FragmentLearn extends FragmentBase implements View.OnClickListener{
	private Context 	context;
	private View 		rootView;
	private TextView 	todayText;
	private TextView 	unlockCountText;
	private TextView 	cikuText;
	private TextView 	milestoneText;
	private TextView 	settingCountText;
	private TextView 	rememberText;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only once and reused. It must be detached from any earlier parent
		// below, because a View can have only one parent and adding it again would throw.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.fragment_learn, null);
			rootView.findViewById(R.id.fragment_start).setOnClickListener(this);
			todayText = (TextView) rootView.findViewById(R.id.fragment_today);
			unlockCountText = (TextView) rootView.findViewById(R.id.fragment_unlock_count);
			cikuText = (TextView) rootView.findViewById(R.id.ciku);
			milestoneText = (TextView) rootView.findViewById(R.id.milestone);
			settingCountText = (TextView) rootView.findViewById(R.id.fragment_setting_count);
			rememberText = (TextView) rootView.findViewById(R.id.word_remember);
		}
		
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {  
            parent.removeView(rootView);  
        }  
        return rootView;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// The default "ciku_03" matches the fallback that ApplicationBeidanci writes when the
		// chosen file is missing.
		String ciku = PrefsUtil.getString(context, "ciku", "ciku_03");
		Ciku cikuObj = StudyDatabase.getInstance(getActivity()).findByName(ciku);
		// When no ciku record matches, the label keeps whatever text it already had.
		if (cikuObj != null) {
			cikuText.setText(cikuObj.name);
		}
		
		int count = StudyDatabase.getInstance(context).getTodayCount();
		unlockCountText.setText(String.valueOf(count));
		
		count = StudyDatabase.getInstance(context).getRecordDays();
		settingCountText.setText(String.valueOf(count));
		
		count = StudyDatabase.getInstance(context).getWordCount(ciku);
		milestoneText.setText(String.valueOf(count));
		
		int wordEveryday = PrefsUtil.getInt(context, "word_everyday", 30);
		// When word_everyday is -1, today's count is today_id minus last_day_id; for example, 250
		// and 220 show 30. Otherwise the count is the number of stored day ids, and a null array
		// leaves the label unchanged.
		if (wordEveryday == -1) {
			int wordCount = PrefsUtil.getInt(context, "today_id", 0);
			int reviewCount = PrefsUtil.getInt(context, "last_day_id", 0);
			todayText.setText(String.valueOf(wordCount - reviewCount));
		}
		else 
		{
			String[] wordIdArray = ActivityHelper.loadDayIds(context);
			if (null != wordIdArray) {
				int wordCount = wordIdArray.length;
				todayText.setText(String.valueOf(wordCount));
			}
		}
		
		count = new WordQuery(context).getIdsByRemember(2).size();
		rememberText.setText(String.valueOf(count));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_start:
			Intent intent = new Intent(context, ActivityReview.class);
			context.startActivity(intent);
			// CompatHelper is constructed with the two slide animations only on API levels above
			// DONUT.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
				new CompatHelper(getActivity(), R.anim.in_from_right, R.anim.out_to_left);
			}
			AppUtils.onEvent(context, "word_review");
			break;
		}
	}
}

/*
 * Keeps one inflated root view across view recreations and reloads the record list from
 * StudyDatabase on every resume, so the rows show the latest days each time the tab returns.
 * RecordAdapter binds each DbRow to a row whose child views are held in a RecordHolder set as the
 * row's tag.
 */
package com.renvatec.huisuoandriod;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.entity.DbRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Record tab: the latest study days, newest first, and a button to share today's progress.
 */
public class FragmentRecord extends FragmentBase {
	private View rootView;
	private RecordAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view hierarchy and the adapter are built only once, and later calls reuse them.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_record, null);
			adapter = new RecordAdapter(inflater);
			((ListView) rootView.findViewById(R.id.listview)).setAdapter(adapter);
			rootView.findViewById(R.id.record_share).setOnClickListener(new RecordShareClickListener(this));
		}
		// A reused root may still be attached to the container from the previous creation. It must
		// be detached before it is returned, or adding it again fails with an
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Replaces the list object instead of changing it. adapter is set here because
		// onCreateView runs before onResume.
		adapter.records = StudyDatabase.getInstance(getActivity()).getRecentRecords();
		adapter.notifyDataSetChanged();
	}

	final class RecordAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<DbRow> records = new ArrayList<DbRow>();

		RecordAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public final int getCount() {
			return records.size();
		}

		@Override
		public final Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_record, null);
				RecordHolder holder = new RecordHolder();
				holder.dateText = (TextView) convertView.findViewById(R.id.record_date);
				holder.daysText = (TextView) convertView.findViewById(R.id.record_days);
				holder.timesText = (TextView) convertView.findViewById(R.id.record_times);
				holder.reviewText = (TextView) convertView.findViewById(R.id.record_review);
				convertView.setTag(holder);
			}
			// A recycled row was tagged when it was first inflated, so the holder cast works on
			// both paths.
			RecordHolder holder = (RecordHolder) convertView.getTag();
			DbRow record = records.get(position);
			holder.dateText.setText(record.date);
			holder.daysText.setText(record.days + getString(R.string.quantifier_day));
			holder.timesText.setText(record.count + getString(R.string.quantifier_time));
			// Days without a review get an empty label, which also clears text left over in a
			// recycled row.
			holder.reviewText.setText(record.reviewed ? getString(R.string.item_learn) : "");
			return convertView;
		}
	}

	final class RecordHolder {
		TextView dateText;
		TextView daysText;
		TextView timesText;
		TextView reviewText;
	}
}

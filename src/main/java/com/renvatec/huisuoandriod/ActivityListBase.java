/*
 * Base for list screens: onCreate sets the activity_select_db layout and finds the title and list
 * view, so subclasses can use titleView and listView after calling super.onCreate. ListItemHolder
 * carries the views of one row, and onItemClick does nothing here for subclasses to override.
 */
package com.renvatec.huisuoandriod;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvatec.huisuoandriod.view.TitleView;

public class ActivityListBase extends ActivityBase implements AdapterView.OnItemClickListener {

	protected TitleView titleView;
	protected ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_db);
		titleView = findViewById(R.id.title);

		listView = findViewById(R.id.listview);
	}




	public static final class ListItemHolder {
		public TextView nameText;
		public TextView statusText;
		public TextView typeText;
		public TextView countText;
		public ImageView iconView;
		public View divider;
		public View typeHeader;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}



}

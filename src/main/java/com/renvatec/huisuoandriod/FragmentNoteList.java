/*
 * Reads the ids of the words with the given remember flag once from WordQuery, and loads each
 * row's word and interpretation from the database only when that row is drawn. The fragment owns
 * the id list that NoteAdapter reads. A removal through the context menu therefore stores the new
 * flag through ActivityHelper and shrinks that list before the adapter is told to redraw.
 */
package com.renvatec.huisuoandriod;

import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvatec.huisuoandriod.data.ActivityHelper;
import com.renvatec.huisuoandriod.data.WordQuery;
import com.renvatec.huisuoandriod.entity.Word;

import java.util.List;

/**
 * List of the words whose remember flag equals the "type" argument (1 notebook, 2 remembered);
 * a long press takes a word off the list (remember = 0).
 */
public class FragmentNoteList extends FragmentBase {
	int listType;
	WordQuery wordDao;
	List<Integer> wordIds;
	NoteAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_list, null);
		ListView listView = (ListView) layout.findViewById(R.id.listview);
		TextView emptyView = (TextView) layout.findViewById(R.id.empty_view);
		// A missing argument falls back to 1, and any value other than 1 gets the remembered-word
		// empty text and menu label.
		listType = getArguments().getInt("type", 1);
		emptyView.setText(listType == 1 ? R.string.empty_word_note : R.string.empty_word_remember);
		listView.setEmptyView(emptyView);
		wordDao = new WordQuery(getActivity());
		// Loaded once per view creation, so changes made elsewhere show only when the view is
		// created again.
		wordIds = wordDao.getIdsByRemember(listType);
		adapter = new NoteAdapter(inflater);
		listView.setAdapter(adapter);
		registerForContextMenu(listView);
		return layout;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// A single item is added, so onContextItemSelected treats any selection as the removal.
		menu.add(listType == 1 ? R.string.menu_remove_from_note : R.string.menu_remove_from_remember);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = ((AdapterContextMenuInfo) item.getMenuInfo()).position;
		// remove(int) takes the row position rather than the id and returns the removed Integer
		// id, which is then stored with remember 0. The list must shrink before
		// notifyDataSetChanged so that the row disappears.
		ActivityHelper.updateRemember(getActivity(), wordIds.remove(position), 0);
		adapter.notifyDataSetChanged();
		return true;
	}

	final class NoteAdapter extends BaseAdapter {
		LayoutInflater inflater;

		NoteAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public final int getCount() {
			return wordIds.size();
		}

		@Override
		public final Object getItem(int position) {
			return wordIds.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The row position serves as the id, so ids shift after a removal.
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// simple_list_item_2 gives text1 for the word and text2 for the interpretation,
				// which is rendered from HTML.
				convertView = inflater.inflate(android.R.layout.simple_list_item_2, null);
			}
			// Words are read when their row is shown, as FragmentHorizon's pager does.
			Word word = wordDao.getWordById(wordIds.get(position));
			((TextView) convertView.findViewById(android.R.id.text1)).setText(word.word);
			((TextView) convertView.findViewById(android.R.id.text2)).setText(Html.fromHtml(word.interpretation));
			return convertView;
		}
	}
}

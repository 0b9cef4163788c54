/*
 * Shows a word screen whose title, menu and content fragment all depend on the "type" intent
 * extra. onCreate maps the type to a page kind and calls showFragment, which puts either
 * FragmentNoteList or FragmentHorizon into the content container and passes the type on to it. A
 * fragment can later call addFinishButton to add a title menu item; its listener goes through
 * shareAndFinish, which opens the share screen and closes this one.
 */
package com.renvatec.huisuoandriod;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.view.TitleView;

public class ActivityWords extends FragmentActivity {
	TitleView 	titleView;
	int 		wordType;
	int			pageType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_words);
		
		titleView = (TitleView) findViewById(R.id.title);
		
		// The type defaults to 1 when the extra is absent. Type 2 gives the list page. Type 3
		// gives the pager in review mode. Type 1 gives the pager plus two menu items for switching
		// modes. Any other value leaves pageType at 0.
		wordType = getIntent().getIntExtra("type", 1);
		switch (wordType) {
		case 2:
			pageType = 1;
			titleView.setTitleRes(R.string.title_word_note_remember);
			break;
		case 3:
			pageType = 2;
			titleView.setTitleRes(R.string.title_word_review);
			break;
			
		case 1:
			titleView.setTitleRes(R.string.title_word_note_new);
			TitleView.MenuItem menuItem = new TitleView.MenuItem(1);
			menuItem.text = this.getString(R.string.menu_word);
			menuItem.clickListener = new WordsPagerModeClickListener(this);
			titleView.addMenuItem(menuItem);
			
			menuItem = new TitleView.MenuItem(1);
			menuItem.text = this.getString(R.string.menu_list);			
			menuItem.clickListener = new WordsListModeClickListener(this);
			titleView.addMenuItem(menuItem);
			
			pageType = 2;
			break;
		default:
			break;
		}
		// Only pageType 1 selects FragmentNoteList. Every other value, including the 0 left by an
		// unknown type, selects FragmentHorizon.
		showFragment(pageType);
	}
	
	public final void addFinishButton() {		
		TitleView.MenuItem menuItem = new TitleView.MenuItem(2);
		menuItem.text= this.getString(R.string.title_finish_btn);
		menuItem.iconRes = R.drawable.menu_ok;
		menuItem.clickListener = new WordsFinishClickListener(this);
		titleView.addMenuItem(menuItem);
	}
	
	static void shareAndFinish(ActivityWords words) {
		AppUtils.startActivitySlideIn(words, new Intent(words, ActivityShare.class));
		words.finish();
	}
	
	final void showFragment(int type) {
		Fragment fragment ;
		if (type == 1) {
			fragment = new FragmentNoteList();
		} else {
			fragment = new FragmentHorizon();
		}
		
		Bundle args = new Bundle();
		// Only the review type sets "learning". That flag makes FragmentHorizon resume from, and
		// save, its position in the day's list.
		if (wordType == 3)
			args.putBoolean("learning", true);
		args.putInt("type", wordType);
		fragment.setArguments(args);
		// replace keeps a single fragment in the container, so switching modes never stacks pages.
		getSupportFragmentManager().beginTransaction().
			replace(R.id.content, fragment).commit();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first starts the slide-out exit, and the event is still passed to the superclass
		// afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AppUtils.finishActivitySlideOut(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}

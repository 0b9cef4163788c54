package com.renvatec.huisuoandriod;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renvatec.huisuoandriod.SelectAdapter.SelectItem;
import com.renvatec.huisuoandriod.cache.CikuDatabase;
import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.data.ActivityHelper;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.CompatHelper;
import com.renvatec.huisuoandriod.data.ListDialog;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.data.UnlockModes;
import com.renvatec.huisuoandriod.entity.Ciku;
import com.renvatec.huisuoandriod.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Study plan: word database ("ciku"), new words per day ("word_everyday", -1 unlimited) and word
 * order ("order", an index into WordQuery.idColumns). Leaving the screen with changes asks to
 * save them.
 */
public class ActivityWordPlan extends ActivityBase implements View.OnClickListener {
	/**
	 * Edited copies of the plan. They reach the preferences only in savePlan, and onBack compares
	 * them with the stored values.
	 */
	String ciku;
	int dailyCount;
	TextView dailyCountText;
	int orderIndex;
	TextView orderText;
	String[] orderNames;
	// True on the first run: nothing has been learnt yet, so saving needs no restart warning.
	boolean firstPlan;
	boolean hintExpanded;
	private TextView cikuText;
	private TextView hintText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word_plan);
		// The title's back area asks to save, as the back key does.
		((TitleView) findViewById(R.id.title)).backContainer.setOnClickListener(new WordPlanBackListener(this));
		hintText = (TextView) findViewById(R.id.textHint);
		hintText.setOnClickListener(new WordPlanToggleListener(this));
		cikuText = (TextView) findViewById(R.id.ac_setting_select_db_txt);
		dailyCountText = (TextView) findViewById(R.id.ac_setting_select_count_txt);
		orderText = (TextView) findViewById(R.id.ac_setting_select_order_txt);
		findViewById(R.id.ac_setting_select_db).setOnClickListener(this);
		findViewById(R.id.ac_setting_select_count).setOnClickListener(this);
		findViewById(R.id.ac_setting_select_order).setOnClickListener(this);

		firstPlan = getIntent().getBooleanExtra("first", false);
		// These defaults ("ciku_03", 30, 1) must match those in onBack, or an untouched plan with
		// nothing stored would count as changed.
		ciku = PrefsUtil.getString(this, "ciku", "ciku_03");
		dailyCount = PrefsUtil.getInt(this, "word_everyday", 30);
		orderIndex = PrefsUtil.getInt(this, "order", 1);
		// An index of 3 or more falls back to 1 before it indexes orderNames. A stored 5 therefore
		// shows as 1, and onBack then sees the plan as changed.
		if (orderIndex >= 3) {
			orderIndex = 1;
		}
		orderNames = getResources().getStringArray(R.array.order);
		showCiku();
		// -1 means unlimited and is shown as text, not as a number.
		dailyCountText.setText(dailyCount == -1 ? getString(R.string.setting_day_mode_infinite) : String.valueOf(dailyCount));
		orderText.setText(orderNames[orderIndex]);
	}

	/**
	 * When the study database has no entry for the name, the raw ciku name is shown.
	 */
	private void showCiku() {
		Ciku item = StudyDatabase.getInstance(this).findByName(ciku);
		cikuText.setText(item != null ? item.name : ciku);
	}

	@Override
	public void onClick(View v) {
		List<SelectItem> list = new ArrayList<SelectItem>();
		SelectAdapter adapter;
		switch (v.getId()) {
		case R.id.ac_setting_select_db:
			// ActivitySelectDb marks the given database and returns the chosen one as "ciku".
			startActivityForResult(new Intent(this, ActivitySelectDb.class).putExtra("ciku", ciku), 1);
			new CompatHelper(this, R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.ac_setting_select_count:
			// Each count becomes one row. -1 is labelled unlimited but keeps -1 as its value,
			// which is what goes into dailyCount.
			for (int count : UnlockModes.longIntervals) {
				SelectItem item = new SelectItem();
				item.label = count == -1 ? getString(R.string.setting_day_mode_infinite) : String.valueOf(count);
				item.value = count;
				list.add(item);
			}
			adapter = new SelectAdapter(this, list, dailyCount);
			ListDialog.showListDialog(this, getString(R.string.setting_day_new), adapter, new DailyCountListener(this, adapter));
			break;
		case R.id.ac_setting_select_order:
			// The array index is the row value, so it matches orderIndex and the stored "order".
			for (int i = 0; i < orderNames.length; i++) {
				SelectItem item = new SelectItem();
				item.label = orderNames[i];
				item.value = i;
				list.add(item);
			}
			adapter = new SelectAdapter(this, list, orderIndex);
			ListDialog.showListDialog(this, getString(R.string.setting_order), adapter, new OrderSelectListener(this, adapter));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the database picker started above. A cancelled pick keeps the current
		// ciku.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			ciku = data.getStringExtra("ciku");
			showCiku();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the screen closes only through onBack.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back (key or title): closes at once when nothing changed, otherwise asks whether to save.
	 */
	final void onBack() {
		if (ciku.equals(PrefsUtil.getString(this, "ciku", "ciku_03"))
				&& dailyCount == PrefsUtil.getInt(this, "word_everyday", 30)
				&& orderIndex == PrefsUtil.getInt(this, "order", 1)) {
			AppUtils.finishActivitySlideOut(this);
		} else {
			// Save goes on to PlanConfirmListener; the negative button closes without writing
			// anything.
			new AlertDialog.Builder(this).setTitle(R.string.word_plan_change)
					.setMessage(R.string.word_plan_save_hint_1)
					.setPositiveButton(R.string.btn_save, new PlanConfirmListener(this))
					.setNegativeButton(R.string.btn_save_no, new PlanDiscardListener(this)).create().show();
		}
	}

	/**
	 * Warns that the new plan starts again from the first word.
	 */
	final void showPlanDialog() {
		// Cancel has no listener, so it only dismisses the dialog and the screen stays open.
		new AlertDialog.Builder(this).setTitle(R.string.word_plan_change)
				.setMessage(R.string.word_plan_save_hint_2)
				.setPositiveButton(R.string.btn_ok, new PlanSaveListener(this))
				.setNegativeButton(R.string.btn_cancel, null).create().show();
	}

	/**
	 * Saves the plan and plans today's words afresh: the progress markers count positions in the
	 * old word order, so the new plan starts from the first word.
	 */
	final void savePlan() {
		// All values and the reset markers are written before planDayWords runs below.
		PrefsUtil.putString(this, "ciku", ciku);
		PrefsUtil.putInt(this, "word_everyday", dailyCount);
		PrefsUtil.putInt(this, "order", orderIndex);
		PrefsUtil.putInt(this, "day_first", -1);
		PrefsUtil.putInt(this, "today_id", 0);
		PrefsUtil.putInt(this, "last_day_id", 0);
		// The open word database stays on the old ciku until it is closed.
		CikuDatabase.getInstance(this).close();
		// As in the daily roll-over, unlimited mode has no day list.
		if (dailyCount != -1) {
			ActivityHelper.planDayWords(this, true);
		}
		AppUtils.finishActivitySlideOut(this);
	}

	/**
	 * The hint shows its first lines; a tap opens or closes the whole text.
	 */
	final void expandHint() {
		hintExpanded = true;
		// Integer.MAX_VALUE lifts the line limit.
		hintText.setMaxLines(Integer.MAX_VALUE);
	}

	final void collapseHint() {
		hintExpanded = false;
		// Two lines is the collapsed height.
		hintText.setMaxLines(2);
	}
}

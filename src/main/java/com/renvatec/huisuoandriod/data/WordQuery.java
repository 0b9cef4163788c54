/*
 * Reads study settings from preferences at construction and queries word rows from CikuDatabase.
 * The constructor picks the id column that both identifies and orders words. It also resets the
 * today_id and last_day_id preferences to 0 once today_id equals the word count StudyDatabase
 * reports for the selected ciku. getIdsByRemember lists that column's values for one remember
 * value in descending order. getWordById loads one Word keyed by the same column, so ids from one
 * match the other only under the same order setting.
 */
package com.renvatec.huisuoandriod.data;

import android.content.Context;
import android.database.Cursor;

import com.renvatec.huisuoandriod.cache.CikuDatabase;
import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.entity.Word;

import java.util.ArrayList;
import java.util.List;

public final class WordQuery {
	
	public Context context;
	public int order;
	public String orderColumn;
	public int wordsPerDay;
	public int offsetEveryday;
	public int unlockMode;
	
	public int todayId;
	
	public final static String[] idColumns = {"_id", "random_id", "reverse_id"};
	public final static String[] wordColumns = {"word", "interpretation", "ps", "remember", "cn", "en"};
	
	public WordQuery(Context context) {
		this.context = context;
		this.order = PrefsUtil.getInt(this.context, "order", 1);
		// Orders 0, 1 and 2 select _id, random_id and reverse_id; 3 or more falls back to 1.
		if(order>=3) {
			order = 1;
		}
		this.orderColumn = idColumns[order];
		this.wordsPerDay = PrefsUtil.getInt(this.context, "word_everyday", 30);
		this.offsetEveryday = PrefsUtil.getInt(this.context, "offset_everyday", 0);
		this.unlockMode = PrefsUtil.getInt(this.context, "unlock_mode", 1);
		this.todayId = PrefsUtil.getInt(context, "today_id" , 0);
		String ciku = PrefsUtil.getString(context, "ciku", "ciku_03");
		int max_id = StudyDatabase.getInstance(context).getWordCount(ciku);
		// With 500 words in the selected ciku and today_id 500, both day pointers restart at 0.
		if (todayId == max_id) {
			PrefsUtil.putInt(context, "today_id" , 0);
			PrefsUtil.putInt(context, "last_day_id" , 0);
			todayId = 0;
		}
	}
	
	public final List<Integer> getIdsByRemember(int remember) {
		List<Integer> ids = new ArrayList<Integer>();
		// Only a column name taken from idColumns is concatenated into the SQL; remember is bound
		// as a parameter.
		final String sql = "SELECT " + this.orderColumn + " FROM word "
				+ "WHERE remember = ? ORDER BY " + this.orderColumn + " DESC";
		final String[] selectionArgs = new String[] {String.valueOf(remember)};
		
		Cursor c = CikuDatabase.getInstance(this.context).query(sql, selectionArgs);
		if (c != null) {
			if (c.getCount()>0 && c.moveToFirst()) {
				do {
					ids.add(c.getInt(0));
				} while (c.moveToNext());
			}
			c.close();
		}
		return ids;
	}
	
	public final Word getWordById(int id) {
		final String sql = "SELECT " + this.orderColumn 
				+ "," + AppUtils.joinStrings(wordColumns, ",")
				+ " FROM word WHERE " + this.orderColumn + " = ?";
		final String[] selectionArgs = new String[] {String.valueOf(id)};
		
		Word word = null;
		Cursor c = CikuDatabase.getInstance(this.context).query(sql, selectionArgs);
		if (c != null) {
			// Columns are read by position: 0 is the id column, then 1 to 6 follow wordColumns, so
			// remember fills rank, cn fills sample and en fills source. Returns null when no row
			// matches.
			if (c.getCount()>0 && c.moveToFirst()) {
				word = new Word();
				word.id = c.getInt(0);
				word.word = c.getString(1);
				word.interpretation = c.getString(2);
				word.phoneticSymbol = c.getString(3);
				word.rank = c.getInt(4);
				word.sample = c.getString(5);
				word.source = c.getString(6);
			}
			c.close();
		}
		return word;
	}
}

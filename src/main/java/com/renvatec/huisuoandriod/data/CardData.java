/*
 * Builds the list of word cards for one study session and tracks a position with previous, current
 * and next words. With a daily quota, the constructor walks the saved day ids, starting at a
 * rotated point, and keeps the words that still exist and are not removed, up to unlockMode of
 * them. With a quota of -1, it loads the next unlockMode words after todayId instead. refresh puts
 * the three neighbour references at the start. moveNext, movePrev and removeCurrent shift them,
 * taking words from the list or querying the database. A remember value of 2 marks a removed word,
 * and every query here leaves such words out.
 */
package com.renvatec.huisuoandriod.data;

import android.content.Context;
import android.database.Cursor;

import com.renvatec.huisuoandriod.cache.CikuDatabase;
import com.renvatec.huisuoandriod.entity.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片上的每个元素，使用类实例化。方便使用
 *业务逻辑：保存所有单词、更新这些的对象 
 */
public final class CardData {
	private Context context;
	private WordQuery config;
	
	public Word prevWord = null;
	public Word currentWord = null;
	public Word nextWord = null;
	
	/** 这一天的所有单词 */
	private List<Word> words = new ArrayList<Word>();
	/**
	 * Index in words of currentWord.
	 */
	private int position;
	/**
	 * After the constructor, this is the index in dayIds just after the last id looked at.
	 */
	public int dayIndex;
	/**
	 * Column used for ordering, range queries and id lookups, taken from config.orderColumn.
	 */
	private String idColumn;
	private String[] dayIds;
	
	public CardData(Context context) {
		this.position = 0;
		this.context = context;
		this.config = new WordQuery(context);
		this.idColumn = config.orderColumn;

		if (config.wordsPerDay != -1) {
			dayIds = ActivityHelper.loadDayIds(context);
			if (dayIds != null && dayIds.length != 0) {
				words = new ArrayList<Word>(config.unlockMode);
				for (int i = 0; i < dayIds.length; i++) {
					// The walk starts at offsetEveryday and wraps. With 5 ids and offset 2 it
					// visits 2, 3, 4, 0, 1.
					dayIndex = (i + config.offsetEveryday) % dayIds.length;
					int dayIndexId = Integer.valueOf(dayIds[dayIndex]);
					//单词存在且未被移除
					if (isWordAvailable(dayIndexId)) {
						Word instance = loadWordById(dayIndexId);
						if (instance != null) {
							words.add(instance);
							//相当于到达最大容量
							if (words.size() >= config.unlockMode) {
								break;
							}
						}
					}
				}
				// Moves one past the last id looked at, wrapping to 0 at the end.
				dayIndex = (dayIndex + 1) % dayIds.length;
			}
		} else {
			words = loadWords();
		}
		
		refresh();
	}
	
	//每次刷新后，班word重置
	public void refresh() {
		this.position = 0;
		currentWord = nextWord = prevWord = null;
		if (words.size() > 0) {//title总是第一个显示出来
			currentWord = words.get(position);
		}
		if (words.size() > 1) {
			nextWord = words.get(position + 1);
		}
		if (currentWord != null) {
			// At position 0 this queries the database for the word just below currentWord, so
			// prevWord can exist before the first card in the list.
			prevWord = loadPrevWord(currentWord.id);
		}
	}
	
	/**
	 * Reads by column index. This relies on WordQuery.wordColumns giving word, interpretation,
	 * phonetic symbol, rank, sample and source, in that order, after the id column.
	 */
	private List<Word> loadWords() {
		List<Word> list = new ArrayList<Word>(config.unlockMode);
		CikuDatabase db = CikuDatabase.getInstance(context);
		String sql = "SELECT " + idColumn  + " , " + AppUtils.joinStrings(WordQuery.wordColumns, ",") + " FROM word " +
				"WHERE " + idColumn + " > ? AND remember <> ? ORDER BY " + idColumn + " ASC LIMIT ? ";
		Cursor cursor = db.query(sql, new String[] { String.valueOf(config.todayId), String.valueOf(2), 
			String.valueOf(config.unlockMode) });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Word word = new Word();
					int num =0;
					word.id = cursor.getInt(num++);
					word.word = cursor.getString(num++);
					word.interpretation = cursor.getString(num++);
					word.phoneticSymbol = cursor.getString(num++);
					word.rank = cursor.getInt(num++);
					word.sample = cursor.getString(num++);
					word.source = cursor.getString(num++);
					list.add(word);
				}
			}
			cursor.close();
		}
		return list;
	}
	
	public List<Integer> loadIdList() {
		List<Integer> list = new ArrayList<Integer>();
		CikuDatabase db = CikuDatabase.getInstance(context);
		Cursor cursor = null;
		// With no daily quota, the ids are those in (last_day_id, todayId]. Otherwise they are the
		// saved day ids. Both ways the result is ascending and leaves out removed words.
		if (config.wordsPerDay == -1) {
			int lastDayId = PrefsUtil.getInt(context, "last_day_id", 0);
			cursor = db.query("SELECT " + idColumn + " FROM word WHERE " + idColumn + " > ? AND " + idColumn + " <= ? " +
				"AND remember <> ? ORDER BY " + idColumn + " ASC", 
				new String[] { String.valueOf(lastDayId), String.valueOf(config.todayId), String.valueOf(2) });
		} else {
			// An empty plan returns an empty list, because "in ( )" would not be valid SQL.
			if (dayIds == null || dayIds.length == 0) {
				return list;
			}
			cursor = db.query("SELECT " + idColumn + " FROM word WHERE " + idColumn + " in ( " + AppUtils.joinStrings(dayIds, ",") + ") " +
				"AND remember <> ? ORDER BY " + idColumn + " ASC", 
				new String[] { String.valueOf(2) });
		}
		
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(0);
					list.add(id);
				}
			}
			cursor.close();
		}
		return list;
	}
	
	public boolean hasPrev() {
		return prevWord != null;
	}
	
	public boolean hasNext() {
		return nextWord != null;
	}
	
	/**
	 * 跳向下一个
	 */
	public void moveNext() {
		//当前变更为上一个
		position++;
		prevWord = currentWord;
		currentWord = nextWord;
		// Requires hasNext() to be true: currentWord becomes the old nextWord, and its id is read
		// straight away.
		nextWord = loadNextWord(currentWord.id);
	}
	
	/**
	 * 跳向上一个
	 */
	public void movePrev() {
		position--;
		nextWord = currentWord;
		currentWord = prevWord;
		// Requires hasPrev() to be true, for the same reason as moveNext.
		prevWord = loadPrevWord(currentWord.id);
	}
	
	public void removeCurrent() {
		int id = currentWord.id;
		// Writes remember = 2, which takes the word out of every later query here.
		ActivityHelper.updateRemember(context, id, 2);
		/* 直接更新 */
		if (position >= 0 && position < words.size()) {
			// Removing from the list moves the following word into position, so position stays the
			// same.
			words.remove(position);
		} else {
			position++;
		}
	
		// prevWord is left as it was. If there is no next word, currentWord becomes null.
		currentWord = nextWord;
		if (currentWord != null) {
			nextWord = loadNextWord(currentWord.id);
		}
	}
	
	/**
	 * 获得上一个单词：位置大于0时使用集合中的数据，否则从库中获得
	 */
	private Word loadPrevWord(int wordId) {
		Word word = null;
		if (wordId > 0) {
			if (position > 0) {
				word = words.get(position - 1);
			} else {
				CikuDatabase db = CikuDatabase.getInstance(context);
				String sql = "SELECT " + idColumn  + " , " + AppUtils.joinStrings(WordQuery.wordColumns, ",") + " FROM word " +
						"WHERE " + idColumn + " < ? AND remember <> ? ORDER BY " + idColumn + " DESC LIMIT 1 ";
				Cursor cursor = db.query(sql, 
						new String[] { String.valueOf(wordId), String.valueOf(2) });
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						word = new Word();
						int i = 0;
						word.id = cursor.getInt(i++);
						word.word = cursor.getString(i++);
						word.interpretation = cursor.getString(i++);
						word.phoneticSymbol = cursor.getString(i++);
						word.rank = cursor.getInt(i++);
						word.sample = cursor.getString(i++);
						word.source = cursor.getString(i++);
					}
					cursor.close();
				}
			}
		}
		return word;
	}
	
	/**
	 * 逻辑：位置小于-1时从库中获得；否则如果此时在最后一张卡片之前，使用集合中的数据。
	 */
	private Word loadNextWord(int wordId) {
		Word word = null;
		if (wordId > 0) {
			// Below -1 it queries for the lowest non-removed id above wordId. Otherwise it uses
			// the list and returns null at the last card.
			if(position<-1){
				CikuDatabase db = CikuDatabase.getInstance(context);
				String sql = "SELECT " + idColumn  + " , " + AppUtils.joinStrings(WordQuery.wordColumns, ",") + " FROM word " +
						"WHERE " + idColumn + " > ? AND remember <> ? ORDER BY " + idColumn + " ASC LIMIT 1 ";
				Cursor cursor = db.query(sql, 
						new String[] { String.valueOf(wordId), String.valueOf(2) });
				if (cursor != null) {
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						word = new Word();
						int i = 0;
						word.id = cursor.getInt(i++);
						word.word = cursor.getString(i++);
						word.interpretation = cursor.getString(i++);
						word.phoneticSymbol = cursor.getString(i++);
						word.rank = cursor.getInt(i++);
						word.sample = cursor.getString(i++);
						word.source = cursor.getString(i++);
					}
					cursor.close();
				}
			}
			else{
				if (position < words.size() - 1) {
					word = words.get(position + 1);
				} 
			}
		}
		return word;
	}

	public List<Word> getWords() {
		return words;
	}

	public int getPosition() {
		return position;
	}
	
	//按序号从库中取单词
    private Word loadWordById(int id) {
		if (id <= 0) {
			return null;
		}
		CikuDatabase db = CikuDatabase.getInstance(context);
		Cursor cursor = db.query("SELECT " + idColumn + " , " + AppUtils.joinStrings(WordQuery.wordColumns, ",") + " FROM word WHERE " + idColumn + " = ? ", 
				new String[] { String.valueOf(id) });
		if (cursor == null) {
			return null;
		}
		Word instance = null;
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			instance = new Word();
			int i = 0;
			instance.id = cursor.getInt(i++);
			instance.word = cursor.getString(i++);
			instance.interpretation = cursor.getString(i++);
			instance.phoneticSymbol = cursor.getString(i++);
			instance.rank = cursor.getInt(i++);
			instance.sample = cursor.getString(i++);
			instance.source = cursor.getString(i++);
		}
		cursor.close();
		return instance;
	}

    /**
     * True only when the id is positive and the row exists with remember not equal to 2.
     */
    private boolean isWordAvailable(int id){
    	if(id<=0){
    		return false;
    	}
    	CikuDatabase db = CikuDatabase.getInstance(context);
    	Cursor cursor = db.query("SELECT " + idColumn + " FROM word WHERE " + idColumn + " = ? AND remember <> ?", 
				new String[] { String.valueOf(id), String.valueOf(2) });
		if (cursor == null) {
			return false;
		}
		boolean flag = cursor.getCount() > 0;
		cursor.close();
		return flag;
    }
    
}

/*
 * Keeps the daily word plan in preferences and gives small helpers for word files and the remember
 * flag. checkDailyRollover compares the clock with the stored change time. Once a full day has
 * passed, it calls planDayWords, unless the daily quota is -1. planDayWords moves day_first and
 * day_last forward by the daily quota, builds the list of word ids for today from new words plus
 * earlier blocks to review, and saves it as comma-joined text in "day_list". loadDayIds reads that
 * list back. The audio and cache checks build file paths under FileUtils folders. isWordRemembered
 * and updateRemember read and write the word table's remember column through CikuDatabase.
 */
package com.renvatec.huisuoandriod.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.renvatec.huisuoandriod.cache.CikuDatabase;
import com.renvatec.huisuoandriod.cache.StudyDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ActivityHelper {

	// 学完全部单词后，相对 day_last 的复习偏移天数
	public static final int[] reviewOffsets = new int[] { 0, 5 - 1, 7 - 1 };
	// 每日的复习间隔
	public static final int[] reviewSpans = new int[] { 7, 3, 1 };

	public static void checkDailyRollover(Context context) {
		long lastChangeTime = PrefsUtil.getLong(context, "last_change_time_new", 0);
		
		long now = Clock.now();
		// If the clock is behind the stored time, the stored time is reset to 0, so the check
		// below sees a full day passed and rolls over at once.
		if (now < lastChangeTime) {
			lastChangeTime = 0L;
			PrefsUtil.putLong(context, "last_change_time_new", lastChangeTime);
		}
		//距上次更新已满一天，则更新当前时间
		if (now - lastChangeTime >= 24L * 60 * 60 * 1000) {
			// Stores getTodayStartMillis() rather than now, so the next 24-hour check is measured
			// from that value.
			PrefsUtil.putLong(context, "last_change_time_new", AppUtils.getTodayStartMillis());
			// A quota of -1 means no daily plan. In that case only last_day_id is set from
			// today_id, and CardData.loadIdList later uses it as the lower bound.
			if (PrefsUtil.getInt(context, "word_everyday", 30) != -1) {
				planDayWords(context, false);
			} else {
				PrefsUtil.putInt(context, "last_day_id", PrefsUtil.getInt(context, "today_id", 0));
			}
		}
		// Runs on every call, not only when the day rolls over.
		StudyDatabase.getInstance(context).ensureTodayRecord(context);
	}

	// 制定每一天的单词
	public static void planDayWords(Context context, boolean skipTotals) {
		String ciku = PrefsUtil.getString(context, "ciku", "ciku_03");
		//first默认为-1
		int firstId = PrefsUtil.getInt(context, "day_first", -1);
		int lastId = PrefsUtil.getInt(context, "day_last", -1);
		int wordEveryday = PrefsUtil.getInt(context, "word_everyday", 30);
		StudyDatabase db = StudyDatabase.getInstance(context);
		int cikuNumber = db.getWordCount(ciku);
		// Both markers at the word count means the whole list is done, so a new round starts from
		// 0.
		if (firstId == cikuNumber && lastId == cikuNumber) {
			firstId = -1;
		}
		if (firstId == -1) {
			//下一轮测试
			firstId = 0;
			lastId = 0;
		} else {
			// 如果进度已经超过7天的单词量
			if (firstId >= wordEveryday * 7) {
				lastId += Math.min(cikuNumber - lastId, wordEveryday);
			}
			// The min keeps day_first from passing the word count: 1000 words, day_first 990,
			// quota 30 gives 990 + 10 = 1000.
			firstId += Math.min(cikuNumber - firstId, wordEveryday);
		}
		
		PrefsUtil.putString(context, "review_today", null);
		PrefsUtil.putBoolean(context, "follow_refresh", true);
		//设定刚开始的位置为0.
		PrefsUtil.putInt(context, "learning_today_index", 0);
		PrefsUtil.putInt(context, "day_last", lastId);
		PrefsUtil.putInt(context, "day_first", firstId);
		PrefsUtil.putInt(context, "offset_everyday", 0);
		
		List<Integer> idList = new ArrayList<Integer>();
		// 已学完全部单词，只安排复习
		if (firstId >= cikuNumber) {
			for (int offset : reviewOffsets) {
				int start = lastId + offset * wordEveryday;
				if (start >= cikuNumber) {
					break;
				}
				int size = Math.min(cikuNumber - start, wordEveryday);
				for (int i = 1; i <= size; i++) {
					idList.add(start + i);
				}
			}
		} else {//如果在第一个循环
			// 从记忆位置获得实际需要记住的词序
			int size = Math.min(cikuNumber - firstId, wordEveryday);
			for (int i = 1; i <= size; i++) {
				
				idList.add(firstId + i);
			}

			// 加上前几天的复习单词
			for (int span : reviewSpans) {
				int last = firstId - span * wordEveryday;
				// Review blocks are added at full quota only when their start is not negative.
				// They are not capped by the word count.
				if (last >= 0) {
					for (int i = 1; i <= wordEveryday; i++) {
						idList.add(last + i);
					}
				}
			}
		}
		
		//保存当天的单词序号
		saveDayList(context, idList);

		//累计当天的统计
		if (!skipTotals) {
			long all_time = PrefsUtil.getLong(context, "all_time", 0) + PrefsUtil.getLong(context, "day_time", 0);
			PrefsUtil.putLong(context, "all_time", all_time);
			PrefsUtil.putLong(context, "day_time", 0);
			
			int all_unlock_count = PrefsUtil.getInt(context, "all_unlock_count", 0) + PrefsUtil.getInt(context, "day_unlock_count", 0);
			PrefsUtil.putInt(context, "all_unlock_count", all_unlock_count);
			PrefsUtil.putInt(context, "day_unlock_count", 0);
		}
		
		
	}

	/**
	 * Returns the saved ids as strings, or null when nothing has been saved or the saved text is
	 * empty.
	 */
	public static String[] loadDayIds(Context context) {
		String dayIds = PrefsUtil.getString(context, "day_list", null);
		if (!TextUtils.isEmpty(dayIds)) {
			return dayIds.split(",");
		}
		return null;
	}

	private static void saveDayList(Context context, List<Integer> idList) {
		Iterator<Integer> iter = idList.iterator();
		if (iter.hasNext()) {//将list变换成String
			StringBuilder sb = new StringBuilder();
			while (true) {
				sb.append(iter.next());
				if (iter.hasNext()) {
					sb.append(",");
				} else {
					break;
				}
			}
			PrefsUtil.putString(context, "day_list", sb.toString());
		}
	}
//当前单词获得音频地址
	public static String getAudioPath(Context context, String word) {
		String savePath = null;
		if (!TextUtils.isEmpty(word)) {
			String ciku = PrefsUtil.getString(context, "ciku", "ciku_03");
			// The file name is the AppUtils.md5 hash of word plus a fixed suffix, under a folder
			// per ciku. Returns null when the file is absent.
			String audioName = AppUtils.md5(word + "YOUR_AUDIO_SALT");
			String filename = FileUtils.getAudioPath() + ciku + File.separator + audioName;
			if (FileUtils.initStorageDirs() && FileUtils.fileExists(filename)) {
				savePath = filename;
			}
		}
		return savePath;
	}

	public static boolean isCachedFile(String cikuName) {
		return !TextUtils.isEmpty(cikuName)
				&& FileUtils.fileExists(FileUtils.getDatabasePath() + cikuName);
	}

	/**
	 * Unlike isCachedFile, this also needs initStorageDirs() to succeed before it checks the file.
	 */
	public static boolean isMediaFile(String cikuName) {
		return !TextUtils.isEmpty(cikuName) && FileUtils.initStorageDirs()
				&& FileUtils.fileExists(FileUtils.getAudioPath() + cikuName);
	}

	/**
	 * True only when a row with this word has remember = 1. A null cursor counts as false.
	 */
	public static boolean isWordRemembered(Context context, String word) {
		boolean flag = false;
		String sql = "SELECT _id FROM word WHERE word = ? AND remember = ?";
		Cursor c = CikuDatabase.getInstance(context).query(sql, 
				new String[] { word, String.valueOf(1) });
		if (c != null) {
			flag = c.getCount() > 0;
			c.close();
		}
		return flag;
	}

	public static void updateRemember(Context context, int id, int state) {
		// An order of 3 or more falls back to 1. That picks which id column in WordQuery.idColumns
		// is matched against id.
		int order = PrefsUtil.getInt(context, "order", 1);
		if (order >= 3)
			order = 1;
		String column = WordQuery.idColumns[order];

		ContentValues values = new ContentValues();
		values.put("remember", Integer.valueOf(state));
		CikuDatabase db = CikuDatabase.getInstance(context);
		db.update("word", values, column + " = ? ",
				new String[] { String.valueOf(id) });
	}

}

package com.renvatec.huisuoandriod.db;

import android.content.Context;
import android.text.TextUtils;

import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.entity.Ciku;
import com.renvatec.huisuoandriod.entity.UserCiku;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's word books: the downloaded cikus of table_name, those with a URL whose database is
 * installed.
 */
public final class UserCikuDao {
	private final StudyDatabase database;

	private UserCikuDao(Context context) {
		database = StudyDatabase.getInstance(context);
	}

	public static UserCikuDao getInstance(Context context) {
		return new UserCikuDao(context);
	}

	public List<UserCiku> getAll() {
		List<UserCiku> list = new ArrayList<UserCiku>();
		for (Ciku ciku : database.getAll()) {
			if (ciku.selected && !TextUtils.isEmpty(ciku.url)) {
				UserCiku userCiku = new UserCiku();
				userCiku.cikuId = ciku.url;
				list.add(userCiku);
			}
		}
		return list;
	}
}

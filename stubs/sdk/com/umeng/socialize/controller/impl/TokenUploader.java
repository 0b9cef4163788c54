// Stand-in for Umeng social's TokenUploader: there is no Umeng server here, so an upload gets no response (-103).
package com.umeng.socialize.controller.impl;

import android.content.Context;

import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMToken;

public class TokenUploader {
	public TokenUploader(SocializeEntity entity) {}

	public int upload(Context context, UMToken token) {
		return -103;
	}
}

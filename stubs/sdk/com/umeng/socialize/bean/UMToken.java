// Stand-in for Umeng social's UMToken: a platform's sign-in token.
package com.umeng.socialize.bean;

public class UMToken {
	public String mPaltform;
	public String mUsid;
	private final String token;

	public UMToken(String platform, String usid, String token) {
		this.mPaltform = platform;
		this.mUsid = usid;
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}

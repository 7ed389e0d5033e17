/*
 * Access token with its lifetime in seconds; HttpRequest.token adds ExpiresIn × 1000 to the
 * current time and stores that as the expiry in milliseconds.
 */
package com.lormetec.ctb.gen;

/**
 * 访问令牌
 */
public final class YqjToken {
	final String mAccessToken;//访问令牌
	final long mExpiresIn;//有效秒数

	public YqjToken(String AccessToken, long ExpiresIn) {
		mAccessToken = AccessToken;
		mExpiresIn = ExpiresIn;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public long getExpiresIn() {
		return mExpiresIn;
	}

	@Override
	public String toString() {
		return "YqjToken{" +
				"mAccessToken=" + mAccessToken +
				",mExpiresIn=" + mExpiresIn +
				"}";
	}
}

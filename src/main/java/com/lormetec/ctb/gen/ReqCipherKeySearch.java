/*
 * Carries one search string for a POST to the key_search path.
 */
package com.lormetec.ctb.gen;

/**
 * 密钥查找
 */
public final class ReqCipherKeySearch {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "key_search";//URL
	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	final String mKeyWords;//密钥字符串搜索

	/**
	 * keyWords is stored unchanged. No trimming, case folding or matching rule is applied here.
	 */
	public ReqCipherKeySearch(String keyWords) {
		mKeyWords = keyWords;
	}

	/**
	 * 密钥字符串搜索
	 */
	public String getKeyWords() {
		return mKeyWords;
	}

	@Override
	public String toString() {
		return "ReqCipherKeySearch{" +
				"mKeyWords=" + mKeyWords +
				"}";
	}
}

/*
 * Carries one key index string for a POST to the key_del path.
 */
package com.lormetec.ctb.gen;

/**
 * 密钥删除
 */
public final class ReqCipherKeyDel {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "key_del";//URL
	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	final String mKeyIndex;//密钥索引串

	/**
	 * The index passes through unchecked; no format or length rule is applied here.
	 */
	public ReqCipherKeyDel(String keyIndex) {
		mKeyIndex = keyIndex;
	}

	/**
	 * 密钥索引串
	 */
	public String getKeyIndex() {
		return mKeyIndex;
	}

	@Override
	public String toString() {
		return "ReqCipherKeyDel{" +
				"mKeyIndex=" + mKeyIndex +
				"}";
	}
}

/*
 * Pairs a key string with an encrypted byte array for a POST to the decrypt path.
 */
package com.lormetec.ctb.gen;

/**
 * 密钥解密
 */
public final class ReqCipherDecrypt {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "decrypt";//URL
	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	final String mKey;//密钥
	final byte[] mValue;//加密值

	public ReqCipherDecrypt(String key, byte[] value) {
		mKey = key;
		mValue = value;
	}

	/**
	 * 密钥
	 */
	public String getKey() {
		return mKey;
	}

	/**
	 * 加密值
	 */
	public byte[] getValue() {
		return mValue;
	}

	@Override
	public String toString() {
		// The byte array prints as its type and identity hash, so the output shows neither its
		// length nor its contents.
		return "ReqCipherDecrypt{" +
				"mKey=" + mKey +
				",mValue=" + mValue +
				"}";
	}
}

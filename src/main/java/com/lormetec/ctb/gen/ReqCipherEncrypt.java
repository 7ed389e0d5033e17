/*
 * Mirrors ReqCipherDecrypt for the encrypt path: the same key and byte-array shape, but the array
 * holds the source bytes.
 */
package com.lormetec.ctb.gen;

/**
 * 密钥加密
 */
public final class ReqCipherEncrypt {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "encrypt";//URL
	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	final String mKey;//密钥
	final byte[] mValue;//源值

	/**
	 * The array reference is stored directly, so later changes the caller makes to it show through
	 * getValue.
	 */
	public ReqCipherEncrypt(String key, byte[] value) {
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
	 * 源值
	 */
	public byte[] getValue() {
		return mValue;
	}

	@Override
	public String toString() {
		return "ReqCipherEncrypt{" +
				"mKey=" + mKey +
				",mValue=" + mValue +
				"}";
	}
}

/*
 * Uses the same cach_set path, key and seconds-based expiry as ReqCachSet. The difference is that
 * the value is a CipherRecordBridgeBean object rather than a String.
 */
package com.lormetec.ctb.gen;

/**
 * 保存一笔数据到缓存中
 */
public final class ReqCachSetBean {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "cach_set";//URL
	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	final String mUuid;//uuid
	final CipherRecordBridgeBean mValue;//值（类型）
	final long mExpire;//过期时间（秒）

	/**
	 * The bean reference is stored as passed, so its state is whatever the caller's object holds
	 * when it is read.
	 */
	public ReqCachSetBean(String uuid, CipherRecordBridgeBean value, long expire) {
		mUuid = uuid;
		mValue = value;
		mExpire = expire;
	}

	/**
	 * uuid
	 */
	public String getUuid() {
		return mUuid;
	}

	/**
	 * 值（类型）
	 */
	public CipherRecordBridgeBean getValue() {
		return mValue;
	}

	/**
	 * 过期时间（秒）
	 */
	public long getExpire() {
		return mExpire;
	}

	@Override
	public String toString() {
		// mValue prints through its own toString, or as null.
		return "ReqCachSetBean{" +
				"mUuid=" + mUuid +
				",mValue=" + mValue +
				",mExpire=" + mExpire +
				"}";
	}
}

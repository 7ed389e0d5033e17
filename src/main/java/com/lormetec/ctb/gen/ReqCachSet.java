/*
 * Holds the key, the string value and the lifetime for a POST to the cach_set path, all fixed at
 * construction.
 */
package com.lormetec.ctb.gen;

/**
 * 保存一笔数据到缓存中
 */
public final class ReqCachSet {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "cach_set";//URL
	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	final String mUuid;//uuid
	final String mValue;//值
	final long mExpire;//过期时间（秒）

	/**
	 * expire is stored as given, and nothing rejects zero or negative values. For example, 3600
	 * means one hour, since the field's unit is seconds.
	 */
	public ReqCachSet(String uuid, String value, long expire) {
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
	 * 值
	 */
	public String getValue() {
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
		return "ReqCachSet{" +
				"mUuid=" + mUuid +
				",mValue=" + mValue +
				",mExpire=" + mExpire +
				"}";
	}
}

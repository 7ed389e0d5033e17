/*
 * Holds the single uuid key sent with a POST to the cach_get path. The constants are shared by
 * every instance.
 */
package com.lormetec.ctb.gen;

/**
 * 从缓存中取数据
 */
public final class ReqCachGet {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "cach_get";//URL
	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	final String mUuid;//uuid

	/**
	 * The uuid is stored without any check, including when it is null.
	 */
	public ReqCachGet(String uuid) {
		mUuid = uuid;
	}

	/**
	 * uuid
	 */
	public String getUuid() {
		return mUuid;
	}

	@Override
	public String toString() {
		return "ReqCachGet{" +
				"mUuid=" + mUuid +
				"}";
	}
}

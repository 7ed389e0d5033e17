/*
 * A request type with no fields: only its constants, a POST to the GetInfo account path, describe
 * it.
 */
package com.lormetec.ctb.gen;

/**
 * Java接口-获取用户信息
 */
public final class ReqGetInfo {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "Account/User/WStudent/GetInfo";//URL
	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	/**
	 * The no-argument constructor lets callers create an instance that carries just the type.
	 */
	public ReqGetInfo() {
	}

	@Override
	public String toString() {
		return "ReqGetInfo{" +
				"}";
	}
}

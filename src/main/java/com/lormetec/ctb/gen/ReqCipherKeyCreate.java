/*
 * Carries one free-text remark for a POST to the key_create path.
 */
package com.lormetec.ctb.gen;

/**
 * 密钥创建
 */
public final class ReqCipherKeyCreate {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "key_create";//URL
	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	final String mRemark;//备注

	/**
	 * The remark is the only input. A null is stored as is and prints as null.
	 */
	public ReqCipherKeyCreate(String remark) {
		mRemark = remark;
	}

	/**
	 * 备注
	 */
	public String getRemark() {
		return mRemark;
	}

	@Override
	public String toString() {
		return "ReqCipherKeyCreate{" +
				"mRemark=" + mRemark +
				"}";
	}
}

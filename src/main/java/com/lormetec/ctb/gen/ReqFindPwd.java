/*
 * Holds the phone number, password hash and verification code for a POST to the FindPwd account
 * path, set once in the constructor.
 */
package com.lormetec.ctb.gen;

/**
 * Java接口-找回密码
 */
public final class ReqFindPwd {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "Account/User/WStudent/FindPwd";//URL
	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	final String mPhone;//电话号码
	final String mPwd;//密码MD5加密
	final String mVerificationCode;//验证码

	/**
	 * Pwd is stored as given. Nothing here computes a hash, so the value passed must already be in
	 * the form the field comment names.
	 */
	public ReqFindPwd(String Phone, String Pwd, String VerificationCode) {
		mPhone = Phone;
		mPwd = Pwd;
		mVerificationCode = VerificationCode;
	}

	/**
	 * 电话号码
	 */
	public String getPhone() {
		return mPhone;
	}

	/**
	 * 密码MD5加密
	 */
	public String getPwd() {
		return mPwd;
	}

	/**
	 * 验证码
	 */
	public String getVerificationCode() {
		return mVerificationCode;
	}

	@Override
	public String toString() {
		// All three fields appear in the output exactly as stored.
		return "ReqFindPwd{" +
				"mPhone=" + mPhone +
				",mPwd=" + mPwd +
				",mVerificationCode=" + mVerificationCode +
				"}";
	}
}

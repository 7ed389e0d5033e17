/*
 * Holds the phone number, password hash and push ID for a POST to the Login account path. It has
 * the same shape as ReqFindPwd except for the third field.
 */
package com.lormetec.ctb.gen;

/**
 * Java接口-登录
 */
public final class ReqLogin {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "Account/User/WStudent/Login";//URL
	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	final String mPhone;//电话号码
	final String mPwd;//密码MD5加密
	final String mPushId;//推送用户的id，control.UpdateInfo

	/**
	 * Neither the password nor the push ID is transformed here; both are stored exactly as passed.
	 */
	public ReqLogin(String Phone, String Pwd, String PushId) {
		mPhone = Phone;
		mPwd = Pwd;
		mPushId = PushId;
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
	 * 推送用户的id，control.UpdateInfo
	 */
	public String getPushId() {
		return mPushId;
	}

	@Override
	public String toString() {
		return "ReqLogin{" +
				"mPhone=" + mPhone +
				",mPwd=" + mPwd +
				",mPushId=" + mPushId +
				"}";
	}
}

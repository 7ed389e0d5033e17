/*
 * Carries the same title, key and rating type as ReqCommentAdd, with the same constants for
 * method, path and accept type.
 */
package com.lormetec.ctb.gen;

/**
 * 删除评论
 */
public final class ReqCommentDel {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "fun/demo/1";//URL

	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	final String mTitle;//标题
	final String mKey;//关键字
	final int mType;//1:好评，2：及格，3：差评

	/**
	 * All three values are stored without checks. A type of 0 or 4 is kept just like the listed
	 * codes 1 to 3.
	 */
	public ReqCommentDel(String title, String key, int type) {
		mTitle = title;
		mKey = key;
		mType = type;
	}

	/**
	 * 标题
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * 关键字
	 */
	public String getKey() {
		return mKey;
	}

	/**
	 * 1:好评，2：及格，3：差评
	 */
	public int getType() {
		return mType;
	}

	@Override
	public String toString() {
		return "ReqCommentDel{" +
				"mTitle=" + mTitle +
				",mKey=" + mKey +
				",mType=" + mType +
				"}";
	}
}

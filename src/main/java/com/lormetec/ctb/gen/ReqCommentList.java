/*
 * Holds a title, a key and a rating type, fixed at construction, in the same shape as the add and
 * delete comment classes.
 */
package com.lormetec.ctb.gen;

/**
 * 评论列表
 */
public final class ReqCommentList {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "fun/demo/1";//URL

	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	final String mTitle;//标题
	final String mKey;//关键字
	final int mType;//1:好评，2：及格，3：差评

	/**
	 * type is stored as given. For example, 3 selects the negative rating in the listed code set,
	 * and nothing rejects other values.
	 */
	public ReqCommentList(String title, String key, int type) {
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
		return "ReqCommentList{" +
				"mTitle=" + mTitle +
				",mKey=" + mKey +
				",mType=" + mType +
				"}";
	}
}

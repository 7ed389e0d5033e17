/*
 * Holds a title, a key and a rating type for a POST. Its fields and constructor match
 * ReqCommentDel and ReqCommentList field for field.
 */
package com.lormetec.ctb.gen;

/**
 * 添加评论
 */
public final class ReqCommentAdd {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "fun/demo/1";//URL

	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	final String mTitle;//标题
	final String mKey;//关键字
	final int mType;//1:好评，2：及格，3：差评

	/**
	 * type is not range checked, so values outside 1 to 3 are kept as given. For example, passing
	 * 2 stores the middle rating.
	 */
	public ReqCommentAdd(String title, String key, int type) {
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
		return "ReqCommentAdd{" +
				"mTitle=" + mTitle +
				",mKey=" + mKey +
				",mType=" + mType +
				"}";
	}
}

/*
 * Pairs a use string with a map from description names to image URLs for a POST. Both values are
 * fixed at construction.
 */
package com.lormetec.ctb.gen;

import java.util.HashMap;

/**
 * 图片文件操作
 */
public final class ReqFile {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "";//URL
	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	final String mUseof;//使用用户提交的ID和关键字
	final HashMap<String, String> mImgUrl;//图片列表（键：描述名字，值：图片url）

	/**
	 * The HashMap is kept by reference. A later put of an existing key replaces the earlier URL,
	 * so each description name maps to at most one image.
	 */
	public ReqFile(String useof, HashMap<String, String> ImgUrl) {
		mUseof = useof;
		mImgUrl = ImgUrl;
	}

	/**
	 * 使用用户提交的ID和关键字
	 */
	public String getUseof() {
		return mUseof;
	}

	/**
	 * 图片列表（键：描述名字，值：图片url）
	 */
	public HashMap<String, String> getImgUrl() {
		return mImgUrl;
	}

	@Override
	public String toString() {
		// The map prints through HashMap.toString as {name=url, ...}, in no guaranteed order.
		return "ReqFile{" +
				"mUseof=" + mUseof +
				",mImgUrl=" + mImgUrl +
				"}";
	}
}

/*
 * Holds the full address for a file download; the constants give the GET method, an empty path
 * because the URL is complete, and the octet-stream accept type.
 */
package com.lormetec.ctb.gen;

/**
 * 文件下载，URL为完整地址
 */
public final class ReqFileDownload {
	public static final String F_REQUEST_TYPE = "GET";//请求类型
	public static final String F_URL = "";//URL
	public static final String F_ACCEPT_TYPE = "application/octet-stream";//接收类型

	final String mUrl;//下载地址

	public ReqFileDownload(String Url) {
		mUrl = Url;
	}

	public String getUrl() {
		return mUrl;
	}

	@Override
	public String toString() {
		return "ReqFileDownload{" +
				"mUrl=" + mUrl +
				"}";
	}
}

/*
 * Wraps a raw byte block for a POST request. The static constants, shared by all instances, give
 * its path and accept type.
 */
package com.lormetec.ctb.gen;

/**
 * 二进制类型变量
 */
public final class ReqBinary {
	public static final String F_REQUEST_TYPE = "POST";//请求类型
	public static final String F_URL = "fun/demo/1";//URL
	public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";//接收类型

	final byte[] mDataBuffer;//数据块

	public ReqBinary(byte[] dataBuffer) {
		mDataBuffer = dataBuffer;
	}

	/**
	 * 数据块
	 */
	public byte[] getDataBuffer() {
		return mDataBuffer;
	}

	@Override
	public String toString() {
		// Concatenating a byte array prints its type and identity hash, not its contents.
		return "ReqBinary{" +
				"mDataBuffer=" + mDataBuffer +
				"}";
	}
}

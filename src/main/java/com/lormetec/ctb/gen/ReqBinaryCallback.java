package com.lormetec.ctb.gen;

/**
 * 二进制请求回调
 */
public abstract class ReqBinaryCallback {
	/**
	 * 二进制数据
	 * rspB
	 * requestWrapper
	 * return:是否关闭请求
	 */
	public abstract boolean onBinaryResponse(byte[] rspB, RequestWrapper requestWrapper);
}

/*
 * Declares one abstract hook that receives an RspResult together with its RequestWrapper and
 * returns a boolean.
 */
package com.lormetec.ctb.gen;

/**
 * json数据回调
 */
public abstract class ReqJsonCallback {
	public abstract boolean onJsonResponse(RspResult result, RequestWrapper requestWrapper);//是否关闭请求
}

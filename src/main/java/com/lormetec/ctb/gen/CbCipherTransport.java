/*
 * Callback reporting a transport outcome as success flag, code and message.
 */
package com.lormetec.ctb.gen;

/**
 * 井牌业务报错回调
 */
public abstract class CbCipherTransport {
    abstract public boolean onCipherTransport(boolean success, int code, String msg);
}

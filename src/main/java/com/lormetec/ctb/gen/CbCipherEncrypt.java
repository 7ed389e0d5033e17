/*
 * Callback receiving an encryption result as code, message and string data.
 */
package com.lormetec.ctb.gen;

/**
 * 井牌底层加密接口
 */
public abstract class CbCipherEncrypt {
    abstract public boolean onCipherEncrypt(int code, String msg, String data);
}

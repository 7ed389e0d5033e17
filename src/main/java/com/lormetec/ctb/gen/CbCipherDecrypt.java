/*
 * Callback receiving a decryption result as code, message and raw bytes.
 */
package com.lormetec.ctb.gen;

/**
 * 井牌底层解密接口
 */
public abstract class CbCipherDecrypt {
    abstract public boolean onCipherDecrypt(int code, String msg, byte[] data);
}

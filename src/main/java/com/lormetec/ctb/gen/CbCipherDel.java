/*
 * Callback receiving a delete result as code, message and string data.
 */
package com.lormetec.ctb.gen;

/**
 * 井牌底层删除接口
 */
public abstract class CbCipherDel {
    abstract public boolean onCipherDel(int code, String msg, String data);
}

/*
 * Callback handed a list of detailed cipher records, returning a boolean.
 */
package com.lormetec.ctb.gen;

/**
 * 接收私有资料详细数据回调
 */
public abstract class CbCipherFetchDetails {
    abstract public boolean onCipherFetchDetails(java.util.ArrayList<CipherRecordDetail> details);
}

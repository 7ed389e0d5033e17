package com.lormetec.ctb.gen;

/**
 * 接收私有资料概要信息回调
 */
public abstract class CbCipherFetchSimples {
    /**
     * Receives summary records.
     */
    abstract public boolean onCipherFetchSimples(java.util.ArrayList<CipherRecordSimple> simples);
}

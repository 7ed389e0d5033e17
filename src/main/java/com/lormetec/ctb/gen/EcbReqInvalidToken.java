package com.lormetec.ctb.gen;

/**
 * token错误回调
 */
public abstract class EcbReqInvalidToken {
    /**
     * Callback receiving an invalid-token error's text; returns a boolean.
     */
    abstract public boolean onReqInvalidToken(String err);
}

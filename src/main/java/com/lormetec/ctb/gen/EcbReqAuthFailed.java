package com.lormetec.ctb.gen;

/**
 * 授权错误回调
 */
public abstract class EcbReqAuthFailed {
    /**
     * Callback receiving an authorization failure's error text; returns a boolean.
     */
    abstract public boolean onReqAuthFailed(String err);
}

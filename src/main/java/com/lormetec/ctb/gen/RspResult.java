/*
 * Immutable response triple: a message, an integer code and a data string. Data stays as raw text
 * for the caller to interpret, and toString prints all three fields.
 */
package com.lormetec.ctb.gen;

public final class RspResult {
    final String mMsg;

    final int mCode;

    final String mData;

    public RspResult(String msg,
                     int code,
                     String data) {
        this.mMsg = msg;
        this.mCode = code;
        this.mData = data;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getCode() {
        return mCode;
    }

    public String getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "RspResult{" +
                "mMsg=" + mMsg +
                ",mCode=" + mCode +
                ",mData=" + mData +
                "}";
    }
}

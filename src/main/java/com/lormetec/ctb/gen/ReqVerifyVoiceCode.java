/*
 * Voice-code verification request with the same fields as ReqVerifyCode but its own path. It is
 * built through the native RequestWrapper.createRequestVerifyVoiceCode.
 */
package com.lormetec.ctb.gen;

public final class ReqVerifyVoiceCode {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "BasicServices/ValCode/VerifyVoiceCode";

    final String mMobile;

    /**
     * As an int, the value drops leading zeros: 0456 is stored as 456, and getVal returns it that
     * way.
     */
    final int mVal;

    final int mFake;

    public ReqVerifyVoiceCode(String Mobile,
                              int Val,
                              int Fake) {
        this.mMobile = Mobile;
        this.mVal = Val;
        this.mFake = Fake;
    }

    public String getMobile() {
        return mMobile;
    }

    public int getVal() {
        return mVal;
    }

    public int getFake() {
        return mFake;
    }

    @Override
    public String toString() {
        return "ReqVerifyVoiceCode{" +
                "mMobile=" + mMobile +
                ",mVal=" + mVal +
                ",mFake=" + mFake +
                "}";
    }
}

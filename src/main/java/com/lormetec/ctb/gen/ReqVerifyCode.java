/*
 * Verification request with a mobile number and two int values.
 * RequestWrapper.createRequestVerifyCode sends it through HttpRequest.api.
 */
package com.lormetec.ctb.gen;

public final class ReqVerifyCode {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "BasicServices/ValCode/VerifyCode";

    final String mMobile;

    /**
     * Stored as an int, so a code typed as 0123 becomes 123. Any leading zeros are lost before the
     * request is built.
     */
    final int mVal;

    final int mFake;

    public ReqVerifyCode(String Mobile,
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
        return "ReqVerifyCode{" +
                "mMobile=" + mMobile +
                ",mVal=" + mVal +
                ",mFake=" + mFake +
                "}";
    }
}

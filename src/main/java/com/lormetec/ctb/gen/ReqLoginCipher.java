/*
 * Immutable phone-and-password login request. RequestWrapper.createLoginCipher hands it to a
 * native factory rather than to HttpRequest.
 */
package com.lormetec.ctb.gen;

public final class ReqLoginCipher {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    /**
     * Bare path, shared with ReqLogoutCipher, so the payload type alone tells the two apart.
     */
    public static final String F_URL = "login";

    final String mUiPhone;

    final String mUiPsw;

    public ReqLoginCipher(String uiPhone,
                          String uiPsw) {
        this.mUiPhone = uiPhone;
        this.mUiPsw = uiPsw;
    }

    public String getUiPhone() {
        return mUiPhone;
    }

    public String getUiPsw() {
        return mUiPsw;
    }

    @Override
    public String toString() {
        return "ReqLoginCipher{" +
                "mUiPhone=" + mUiPhone +
                ",mUiPsw=" + mUiPsw +
                "}";
    }
}

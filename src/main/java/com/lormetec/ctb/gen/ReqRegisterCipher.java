/*
 * Immutable registration request holding phone, email, name, password and portrait as Strings, for
 * the native RequestWrapper.createRegisterCipher factory. Its bare path, register, matches the
 * style of ReqLoginCipher's login.
 */
package com.lormetec.ctb.gen;

public final class ReqRegisterCipher {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "register";

    final String mUiPhone;

    final String mUiEmail;

    final String mUiName;

    final String mUiPsw;

    final String mUiPortrait;

    /**
     * Positional String parameters: argument order must follow the field order, because a swap
     * compiles without complaint.
     */
    public ReqRegisterCipher(String uiPhone,
                             String uiEmail,
                             String uiName,
                             String uiPsw,
                             String uiPortrait) {
        this.mUiPhone = uiPhone;
        this.mUiEmail = uiEmail;
        this.mUiName = uiName;
        this.mUiPsw = uiPsw;
        this.mUiPortrait = uiPortrait;
    }

    public String getUiPhone() {
        return mUiPhone;
    }

    public String getUiEmail() {
        return mUiEmail;
    }

    public String getUiName() {
        return mUiName;
    }

    public String getUiPsw() {
        return mUiPsw;
    }

    public String getUiPortrait() {
        return mUiPortrait;
    }

    @Override
    public String toString() {
        // Concatenates all five fields, rendering any null as the text null.
        return "ReqRegisterCipher{" +
                "mUiPhone=" + mUiPhone +
                ",mUiEmail=" + mUiEmail +
                ",mUiName=" + mUiName +
                ",mUiPsw=" + mUiPsw +
                ",mUiPortrait=" + mUiPortrait +
                "}";
    }
}

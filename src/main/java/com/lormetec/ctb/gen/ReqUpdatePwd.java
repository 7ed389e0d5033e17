/*
 * Immutable password-change request with the old and new password.
 * RequestWrapper.createRequestUpdatePwd passes it to a native factory.
 */
package com.lormetec.ctb.gen;

public final class ReqUpdatePwd {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "Account/User/WStudent/UpdatePwd";

    final String mOldPwd;

    final String mNewPwd;

    /**
     * Old password comes first, then the new one. Both are Strings, so a reversed call compiles
     * unchanged.
     */
    public ReqUpdatePwd(String OldPwd,
                        String NewPwd) {
        this.mOldPwd = OldPwd;
        this.mNewPwd = NewPwd;
    }

    public String getOldPwd() {
        return mOldPwd;
    }

    public String getNewPwd() {
        return mNewPwd;
    }

    @Override
    public String toString() {
        return "ReqUpdatePwd{" +
                "mOldPwd=" + mOldPwd +
                ",mNewPwd=" + mNewPwd +
                "}";
    }
}

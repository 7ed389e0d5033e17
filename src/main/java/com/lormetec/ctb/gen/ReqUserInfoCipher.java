/*
 * Immutable request carrying one uuid, built by the native RequestWrapper.createUserInfoCipher.
 * Its F_URL is the WStudent Login path.
 */
package com.lormetec.ctb.gen;

public final class ReqUserInfoCipher {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "Account/User/WStudent/Login";

    final String mUuid;

    public ReqUserInfoCipher(String uuid) {
        this.mUuid = uuid;
    }

    public String getUuid() {
        return mUuid;
    }

    @Override
    public String toString() {
        return "ReqUserInfoCipher{" +
                "mUuid=" + mUuid +
                "}";
    }
}

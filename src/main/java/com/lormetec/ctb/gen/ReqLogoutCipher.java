/*
 * Immutable request carrying a single uuid. It is built only through the native
 * RequestWrapper.createLogoutCipher factory.
 */
package com.lormetec.ctb.gen;

public final class ReqLogoutCipher {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    /**
     * Same path as ReqLoginCipher. The uuid payload is the only difference between the two.
     */
    public static final String F_URL = "login";

    final String mUuid;

    public ReqLogoutCipher(String uuid) {
        this.mUuid = uuid;
    }

    public String getUuid() {
        return mUuid;
    }

    @Override
    public String toString() {
        return "ReqLogoutCipher{" +
                "mUuid=" + mUuid +
                "}";
    }
}

/*
 * Logout request with no payload. RequestWrapper.createRequestLogout sends it through
 * HttpRequest.api using these three constants.
 */
package com.lormetec.ctb.gen;

public final class ReqLogout {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "Account/User/WStudent/Logout";

    /* 无入参 */
    public ReqLogout() {

    }

    @Override
    public String toString() {
        return "ReqLogout{}";
    }
}

/*
 * Request carrying only a table URI, sent to the GetSummary path. It has no other payload.
 */
package com.lormetec.ctb.gen;

public final class ReqSyncTableSummary {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "Product/WrongBookN/GetSummary";

    final String mTableUri;

    public ReqSyncTableSummary(String tableUri) {
        this.mTableUri = tableUri;
    }

    public String getTableUri() {
        return mTableUri;
    }

    @Override
    public String toString() {
        return "ReqSyncTableSummary{" +
                "mTableUri=" + mTableUri +
                "}";
    }
}

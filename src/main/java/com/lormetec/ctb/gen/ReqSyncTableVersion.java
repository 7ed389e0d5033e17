/*
 * Request carrying only a table URI, sent to the GetVersion path. It is otherwise identical in
 * shape to ReqSyncTableSummary.
 */
package com.lormetec.ctb.gen;

public final class ReqSyncTableVersion {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "Product/WrongBookN/GetVersion";

    final String mTableUri;

    public ReqSyncTableVersion(String tableUri) {
        this.mTableUri = tableUri;
    }

    public String getTableUri() {
        return mTableUri;
    }

    @Override
    public String toString() {
        return "ReqSyncTableVersion{" +
                "mTableUri=" + mTableUri +
                "}";
    }
}

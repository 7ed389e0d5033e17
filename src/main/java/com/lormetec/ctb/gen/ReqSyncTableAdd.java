/*
 * Sync request that pairs a table URI with summary JSON text under the SyncAdd path. Both values
 * are stored unchanged.
 */
package com.lormetec.ctb.gen;

public final class ReqSyncTableAdd {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "Product/WrongBookN/SyncAdd";

    final String mTableUri;

    /**
     * Same field layout as ReqSyncTableDel and ReqSyncItemQuery. Only F_URL tells these requests
     * apart.
     */
    final String mSummaryJsonStr;

    public ReqSyncTableAdd(String tableUri, String summaryJsonStr) {
        this.mTableUri = tableUri;
        this.mSummaryJsonStr = summaryJsonStr;
    }

    public String getTableUri() {
        return mTableUri;
    }

    public String getSummaryJsonStr() {
        return mSummaryJsonStr;
    }

    @Override
    public String toString() {
        return "ReqSyncTableAdd{" +
                "mTableUri=" + mTableUri +
                ",mSummaryJsonStr=" + mSummaryJsonStr +
                "}";
    }
}

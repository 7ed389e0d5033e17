/*
 * Sync request that pairs a table URI with summary JSON text under the SyncDelete path. Both
 * values are held as given.
 */
package com.lormetec.ctb.gen;

public final class ReqSyncTableDel {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "Product/WrongBookN/SyncDelete";

    final String mTableUri;

    /**
     * The JSON string is stored unparsed, so an empty or malformed value is carried through
     * without error.
     */
    final String mSummaryJsonStr;

    public ReqSyncTableDel(String tableUri, String summaryJsonStr) {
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
        return "ReqSyncTableDel{" +
                "mTableUri=" + mTableUri +
                ",mSummaryJsonStr=" + mSummaryJsonStr +
                "}";
    }
}

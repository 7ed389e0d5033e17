/*
 * Request pairing a table URI with a summary that the caller has already serialized to JSON text.
 * Both are kept as plain Strings.
 */
package com.lormetec.ctb.gen;

public final class ReqSyncItemQuery {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "Product/WrongBookN/GetCollection";

    final String mTableUri;

    /**
     * The JSON is never parsed here, so malformed text is only noticed wherever it is finally
     * read. ReqSyncTableAdd and ReqSyncTableDel have the same shape and differ in F_URL.
     */
    final String mSummaryJsonStr;

    public ReqSyncItemQuery(String tableUri, String summaryJsonStr) {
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
        return "ReqSyncItemQuery{" +
                "mTableUri=" + mTableUri +
                ",mSummaryJsonStr=" + mSummaryJsonStr +
                "}";
    }
}

/*
 * Sync request pairing a table URI with one item already serialized to JSON text. Both values are
 * stored and returned unchanged.
 */
package com.lormetec.ctb.gen;

public final class ReqSyncItemUpdate {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "Product/WrongBookN/SyncUpdate";

    final String mTableUri;

    /**
     * Passed through as raw text with no parsing or checking, so its structure is whatever the
     * caller produced.
     */
    final String mItemJsonStr;

    public ReqSyncItemUpdate(String tableUri, String itemJsonStr) {
        this.mTableUri = tableUri;
        this.mItemJsonStr = itemJsonStr;
    }

    public String getTableUri() {
        return mTableUri;
    }

    public String getItemJsonStr() {
        return mItemJsonStr;
    }

    @Override
    public String toString() {
        return "ReqSyncItemUpdate{" +
                "mTableUri=" + mTableUri +
                ",mItemJsonStr=" + mItemJsonStr +
                "}";
    }
}

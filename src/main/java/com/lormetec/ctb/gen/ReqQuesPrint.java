/*
 * Print request holding a list of QuesPublishInfo, sent by RequestWrapper.createRequestQuesPrint
 * through HttpRequest.api.
 */
package com.lormetec.ctb.gen;

import java.util.ArrayList;

public final class ReqQuesPrint {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "Product/WrongBookN/QPrint";

    /**
     * The caller's list is kept as is, so elements added or removed after construction are seen by
     * getQuesList.
     */
    final ArrayList<QuesPublishInfo> mQuesList;

    public ReqQuesPrint(ArrayList<QuesPublishInfo> QuesList) {
        this.mQuesList = QuesList;
    }

    public ArrayList<QuesPublishInfo> getQuesList() {
        return mQuesList;
    }

    @Override
    public String toString() {
        return "ReqQuesPrint{" +
                "mQuesList=" + mQuesList +
                "}";
    }
}

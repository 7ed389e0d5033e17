/*
 * Request carrying one question id, sent by RequestWrapper.createRequestVideoList through
 * HttpRequest.api.
 */
package com.lormetec.ctb.gen;

public final class ReqVideoList {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "Product/WrongBookN/GetRelatedVideo";

    final String mQID;

    public ReqVideoList(String QID) {
        this.mQID = QID;
    }

    public String getQID() {
        return mQID;
    }

    @Override
    public String toString() {
        return "ReqVideoList{" +
                "mQID=" + mQID +
                "}";
    }
}

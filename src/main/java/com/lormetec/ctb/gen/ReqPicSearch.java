/*
 * Picture-search request wrapping a map of image URLs. RequestWrapper.createRequestPicSearch
 * passes both the request and getImgUrl() to the HttpRequest constructor.
 */
package com.lormetec.ctb.gen;

import java.util.HashMap;

public final class ReqPicSearch {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "Product/WrongBookN/QueryProblem";

    /**
     * Stored by reference: final fixes which map is held, not its contents, so later caller edits
     * show through getImgUrl.
     */
    final HashMap<String, String> mImgUrl;

    public ReqPicSearch(HashMap<String, String> ImgUrl) {
        this.mImgUrl = ImgUrl;
    }

    public HashMap<String, String> getImgUrl() {
        return mImgUrl;
    }

    @Override
    public String toString() {
        return "ReqPicSearch{" +
                "mImgUrl=" + mImgUrl +
                "}";
    }
}

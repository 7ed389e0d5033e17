/*
 * Groups the HTTP header prefixes, MIME type strings and numeric result codes the network layer
 * compares and sends.
 */
package com.lormetec.ctb.gen;

/**
 * 网络层常量
 */
public final class CONSTNETWORK {
    /**
     * Each prefix already ends in a colon and a space, so a full header line is the prefix
     * followed by a MIME value, for example HTTP_HEADER_CONTENT_TYPE + HTTP_MIME_JSON.
     */
    public final static String HTTP_HEADER_ACCEPT_TYPE = "Accept: ";
    public final static String HTTP_HEADER_CONTENT_TYPE = "Content-Type: ";

    public final static String HTTP_MIME_BINARY = "application/octet-stream";
    public final static String HTTP_MIME_FORM = "multipart/form-data";
    public final static String HTTP_MIME_JSON = "application/json;charset=UTF-8";
    public final static String HTTP_MIME_IMG_PNG = "image/png";
    public final static String HTTP_MIME_IMG_JPG = "image/jpeg";

    /**
     * Zero means success. The 1000 range covers authorization and token failures, and the 5000
     * range covers unreachable servers, server failures and malformed responses.
     */
    public final static int HTTP_ERROR_SERVER_OK = 0;
    public final static int HTTP_ERROR_AUTH_FAILED = 1000;
    public final static int HTTP_ERROR_TOKEN_INVALIDE = 1002; //ACCESS_TOKEN失效
    public final static int HTTP_ERROR_SERVER_UNREACHABLE = 5000;
    public final static int HTTP_ERROR_SERVER_FAIL = 5010;
    public final static int HTTP_ERROR_WRONG_FORMATION = 5020;

    @Override
    public String toString() {
        return "CONSTNETWORK{}";
    }

}

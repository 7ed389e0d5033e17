/*
 * Holds the release counterpart of the debug constants, with the same member names. CLIENT_ID,
 * CLIENT_SECRET, ROOT_URL_CIPHER and ROOT_URL_CACHE carry the same values as in debug. Only the
 * resource-upload, API, token, sync and file-upload addresses differ.
 */
package com.lormetec.ctb.gen;

/**
 * 配置常量
 */
public final class CONSTCONFIGRELEASE {
    /**
     * 获取Token时需要使用的ClientId
     */
    public final static String CLIENT_ID = "YOUR_CLIENT_ID";

    /**
     * 获取Token时需要使用的ClientSecret
     */
    public final static String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    /**
     * 井牌相关的请求URL
     */
    public  final static String ROOT_URL_CIPHER = "http://vault.example:8011/";

    /**
     * 私有资源的缓存地址
     */
    public  final static String ROOT_URL_CACHE= "http://vault.example:8011/";

    /**
     * 资源上传URL
     */
    public final static String ROOT_URL_RES_UPLOAD = "http://assets.example/ResUp.aspx";

    /**
     * API
     */
    public final static String ROOT_URL_API = "https://service.example/api/";

    /**
     * ApiToken
     */
    public final static String ROOT_URL_API_TOKEN = "https://service.example/api/OAuth/General/Token_Get";

    /**
     * Sync
     */
    public final static String ROOT_URL_SYNC = "https://service.example/api/";

    /**
     * Upload File
     */
    public  final static String ROOT_URL_UPLOAD_FILE = "http://files.example/ProbUp.aspx";

    /**
     * Returns a fixed label only, so no credential or address appears when an instance is printed.
     */
    @Override
    public String toString() {
        return "CONSTCONFIGRELEASE{}";
    }

}

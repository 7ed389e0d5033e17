/*
 * Collects the client credentials and the endpoint addresses that the debug configuration uses for
 * token requests, API calls, sync, the cipher and cache services, and uploads. The class holds
 * only static constants plus a fixed toString. Its member names match CONSTCONFIGRELEASE, so
 * switching configurations changes only the class referenced.
 */
package com.lormetec.ctb.gen;

/**
 * 配置常量
 */
public final class CONSTCONFIGDEBUG {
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
    public final static String ROOT_URL_RES_UPLOAD = "http://test-assets.example/ResUp.aspx";

    /**
     * API
     */
    public final static String ROOT_URL_API = "https://test-service.example/api/";

    /**
     * ApiToken
     */
    public final static String ROOT_URL_API_TOKEN = "https://test-service.example/api/OAuth/General/Token_Get";

    /**
     * Sync
     */
    public final static String ROOT_URL_SYNC = "https://test-service.example/api/";

    /**
     * Upload File
     */
    public  final static String ROOT_URL_UPLOAD_FILE = "http://test-files.example/ProbUp.aspx";

    /**
     * Returns a fixed label rather than the constants, so printing an instance shows no
     * credentials or addresses.
     */
    @Override
    public String toString() {
        return "CONSTCONFIGDEBUG{}";
    }

}

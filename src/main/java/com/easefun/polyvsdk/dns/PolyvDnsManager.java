/*
 * Resolves a host name to IP addresses with an HTTP DNS query and caches each answer per host
 * until its lifetime runs out. One shared instance holds the cache. getIpByHost reduces
 * getIpsByHost to the first address, and setCacheMillisecond only affects entries stored after the
 * call, because each entry keeps its own lifetime.
 */
package com.easefun.polyvsdk.dns;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.easefun.polyvsdk.SDKUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PolyvDnsManager {

    private Map<String, PolyvDnsVO> cache;
    private static PolyvDnsManager instance = null;
    /**
     * The default lifetime is 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
     */
    private int cacheMillisecond = 30 * 60 * 1000;

    private PolyvDnsManager() {
        cache = new ConcurrentHashMap<>();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PolyvDnsManager getInstance() {
        if (instance == null)
            instance = new PolyvDnsManager();

        return instance;
    }

    @NonNull
    public String getIpByHost(String host) {
        String[] ips = getIpsByHost(host);

        // Returns an empty string, not null, when no address was found.
        return ips.length > 0 ? ips[0] : "";
    }

    @NonNull
    public String[] getIpsByHost(String host) {
        if (cache.containsKey(host)) {
            PolyvDnsVO vo = cache.get(host);
            if (vo != null && System.currentTimeMillis() - vo.getSaveTime() < vo.getCacheTime()) {
                return vo.getIpList().split(";");
            }
        }

        String ipList = SDKUtil.getUrl2String("http://119.29.29.29/d?dn=" + host, true, "UTF-8", 10 * 1000, 10 * 1000, null);
        String[] ss = new String[0];
        // An empty or failed response is not cached, so the next call for the same host queries
        // again.
        if (!TextUtils.isEmpty(ipList)) {
            PolyvDnsVO vo = new PolyvDnsVO(host, ipList, System.currentTimeMillis(), cacheMillisecond);
            cache.put(host, vo);
            ss = ipList.split(";");
        }

        return ss;
    }

    /**
     * 设置缓存过期毫秒值
     *
     * @param cacheMillisecond
     */
    public void setCacheMillisecond(int cacheMillisecond) {
        this.cacheMillisecond = cacheMillisecond;
    }

    public void clearCache() {
        cache.clear();
    }

}

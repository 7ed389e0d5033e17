/*
 * Immutable record of one host's resolved addresses, held as a semicolon-separated string, with
 * the time it was saved and how many milliseconds it stays valid.
 */
package com.easefun.polyvsdk.dns;

public class PolyvDnsVO {
    private final String host;
    private final String ipList;
    private final long saveTime;
    private final int cacheTime;

    public PolyvDnsVO(String host, String ipList, long saveTime, int cacheTime) {
        this.host = host;
        this.ipList = ipList;
        this.saveTime = saveTime;
        this.cacheTime = cacheTime;
    }

    public String getHost() {
        return host;
    }

    public String getIpList() {
        return ipList;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public int getCacheTime() {
        return cacheTime;
    }
}

/*
 * Immutable value carrying a table URI, a result flag and a version, set once in the constructor
 * and read through getters. toString prints all three.
 */
package com.lormetec.ctb.gen;

public final class EventSyncComplete {
    /*package*/ final String mTableUri;
    /*package*/ final boolean mResultIsOk;
    /*package*/ final long mVersion;

    public EventSyncComplete(
            String TableUri,
            boolean ResultIsOk,
            long Version) {
        this.mTableUri = TableUri;
        this.mResultIsOk = ResultIsOk;
        this.mVersion = Version;
    }

    public String getTableUri() {
        return mTableUri;
    }

    public boolean getResultIsOk() {
        return mResultIsOk;
    }

    public long getVersion() {
        return mVersion;
    }

    @Override
    public String toString() {
        return "EventSyncComplete{" +
                "mTableUri=" + mTableUri +
                "," + "mResultIsOk=" + mResultIsOk +
                "," + "mVersion=" + mVersion +
        "}";
    }
}

/*
 * Immutable record of ten values, set once by the constructor in its parameter order and exposed
 * through getters. toString prints all ten.
 */
package com.lormetec.ctb.gen;

public final class NoteInfo {
    /*package*/ final String mUUID;
    /*package*/ final String mQUUID;
    /*package*/ final int mContentType;
    /*package*/ final String mContentURL;
    /*package*/ final long mParameter;
    /*package*/ final long mCDate;
    /*package*/ final String mCDeviceType;
    /*package*/ final String mCDeviceID;
    /*package*/ final double mCLongitude;
    /*package*/ final double mCLatitude;

    /**
     * Neighbouring parameters of the same type are not told apart by the compiler: CDeviceType and
     * CDeviceID are both String, Parameter and CDate both long, and CLongitude and CLatitude both
     * double. A swapped pair compiles silently.
     */
    public NoteInfo(
            String UUID,
            String QUUID,
            int ContentType,
            String ContentURL,
            long Parameter,
            long CDate,
            String CDeviceType,
            String CDeviceID,
            double CLongitude,
            double CLatitude) {
        this.mUUID = UUID;
        this.mQUUID = QUUID;
        // Any int is accepted; nothing checks it against the 1000, 2000, 3000 or 4000 declared in
        // NOTETYPE.
        this.mContentType = ContentType;
        this.mContentURL = ContentURL;
        this.mParameter = Parameter;
        this.mCDate = CDate;
        this.mCDeviceType = CDeviceType;
        this.mCDeviceID = CDeviceID;
        this.mCLongitude = CLongitude;
        // The values are stored as given, and a null String stays null here.
        this.mCLatitude = CLatitude;
    }

    public String getUUID() {
        return mUUID;
    }

    public String getQUUID() {
        return mQUUID;
    }

    public int getContentType() {
        return mContentType;
    }

    public String getContentURL() {
        return mContentURL;
    }

    public long getParameter() {
        return mParameter;
    }

    public long getCDate() {
        return mCDate;
    }

    public String getCDeviceType() {
        return mCDeviceType;
    }

    public String getCDeviceID() {
        return mCDeviceID;
    }

    public double getCLongitude() {
        return mCLongitude;
    }

    public double getCLatitude() {
        return mCLatitude;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null.
        return "NoteInfo{" +
                "mUUID=" + mUUID +
                "," + "mQUUID=" + mQUUID +
                "," + "mContentType=" + mContentType +
                "," + "mContentURL=" + mContentURL +
                "," + "mParameter=" + mParameter +
                "," + "mCDate=" + mCDate +
                "," + "mCDeviceType=" + mCDeviceType +
                "," + "mCDeviceID=" + mCDeviceID +
                "," + "mCLongitude=" + mCLongitude +
                "," + "mCLatitude=" + mCLatitude +
        "}";
    }
}

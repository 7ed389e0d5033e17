/*
 * Immutable description of the running device: the device type, the device id, the OS type and the
 * OS version, all held as strings.
 */
package com.lormetec.ctb.gen;

/**
 * 设备信息
 */
public final class DeviceInfo {
    final String mCDeviceType;

    final String mCDeviceID;

    final String mCOSType;

    final String mCOSVERSION;

    /**
     * The strings are stored as passed, with no format checks. Null is accepted for each of them.
     */
    public DeviceInfo(String CDeviceType, String CDeviceID, String COSType, String COSVERSION)
    {
        mCDeviceType = CDeviceType;
        mCDeviceID = CDeviceID;
        mCOSType = COSType;
        mCOSVERSION = COSVERSION;
    }
    
    public String getCDeviceType()
    {
        return mCDeviceType;
    }
    
    public String getCDeviceID()
    {
        return mCDeviceID;
    }
    
    public String getCOSType()
    {
        return mCOSType;
    }
    
    public String getCOSVERSION()
    {
        return mCOSVERSION;
    }
    
    @Override
    public String toString()
    {
        // Prints all four fields, the device id included.
        return "DeviceInfo{" +
            "mCDeviceType=" + mCDeviceType +
            ",mCDeviceID=" + mCDeviceID +
            ",mCOSType=" + mCOSType +
            ",mCOSVERSION=" + mCOSVERSION +
        "}";
    }
}

/*
 * Abstract provider of device info, app version and package id, signatures, UUIDs, and AES
 * encryption and decryption of byte arrays, filled in by a concrete subclass.
 */
package com.lormetec.ctb.gen;

public abstract class PlatformUtil {
    public abstract DeviceInfo getDeviceInfo();

    public abstract String getAppVersionName();

    public abstract long getAppVersionCode();

    public abstract String getAppPkgId();

    public abstract String createAppSignature(String stringToSign, String signKey);

    public abstract String createUuid();

    public abstract byte[] aesEncrypt(byte[] value, byte[] key);

    public abstract byte[] aesDecrypt(byte[] value, byte[] key);

}

/*
 * Immutable value holding one key index entry: its remark, its uuid, an expiry time and a creation
 * time. The constructor sets each field once, and the getters return the fields unchanged.
 */
package com.lormetec.ctb.gen;

//私钥索引表
public final class CipherKeyIndex {
    //公钥备注
    final String mRemark;

    //密钥Uuid
    final String mUuid;

    //密钥过期时间
    final long mExpired;

    //创建 日期
    final long mCDate;

    public CipherKeyIndex(String Remark, String Uuid, long Expired, long CDate)
    {
        mRemark = Remark;
        mUuid = Uuid;
        mExpired = Expired;
        mCDate = CDate;
    }
    
    public String getRemark()
    {
        return mRemark;
    }
    
    public String getUuid()
    {
        return mUuid;
    }
    
    public long getExpired()
    {
        return mExpired;
    }
    
    public long getCDate()
    {
        return mCDate;
    }
    
    /**
     * Prints all four fields, the uuid included.
     */
    @Override
    public String toString()
    {
        return "CipherKeyIndex{" +
            "mRemark=" + mRemark +
            ",mUuid=" + mUuid +
            ",mExpired=" + mExpired +
            ",mCDate=" + mCDate +
        "}";
    }
}

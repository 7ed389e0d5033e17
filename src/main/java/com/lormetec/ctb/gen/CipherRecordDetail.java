/*
 * Immutable full record of one cipher entry. It adds to the summary form the resource URI,
 * scrambler, secret key index, remark and creation time, and holds the icon as raw bytes. The
 * constructor assigns each field once, and the getters return the stored values directly.
 */
package com.lormetec.ctb.gen;

//私有信息细节
public final class CipherRecordDetail {
    //uuid
    final String mVvUuid;

    //标题
    final String mVvTitle;

    //种类：如：auth text bank search
    final String mVvType;

    //加密标志
    final boolean mVvEncrypted;

    //关联加解密的密钥或授权
    final String mVvKey;

    //缩略图
    final byte[] mVvIcon;

    //资料存储的外部filepath、url或CBlob_Key(departed)
    final String mVvResUri;

    //加解密Scrambler
    final String mVvScrambler;

    //私钥索引号
    final String mVvSecretKeyIndex;

    //备注：与Title保持一致
    final String mVvRemark;

    //创建 日期
    final long mVvCDate;

    /**
     * No field is checked or copied. Null strings and a null icon array are kept as given.
     */
    public CipherRecordDetail(String VvUuid, String VvTitle, String VvType, boolean VvEncrypted, String VvKey, byte[] VvIcon, String VvResUri, String VvScrambler, String VvSecretKeyIndex, String VvRemark, long VvCDate)
    {
        mVvUuid = VvUuid;
        mVvTitle = VvTitle;
        mVvType = VvType;
        mVvEncrypted = VvEncrypted;
        mVvKey = VvKey;
        // The icon array is kept by reference and getVvIcon returns that same array, so writes to
        // it by the caller or by a reader change what this object holds.
        mVvIcon = VvIcon;
        mVvResUri = VvResUri;
        mVvScrambler = VvScrambler;
        mVvSecretKeyIndex = VvSecretKeyIndex;
        mVvRemark = VvRemark;
        mVvCDate = VvCDate;
    }
    
    public String getVvUuid()
    {
        return mVvUuid;
    }
    
    public String getVvTitle()
    {
        return mVvTitle;
    }
    
    public String getVvType()
    {
        return mVvType;
    }
    
    public boolean getVvEncrypted()
    {
        return mVvEncrypted;
    }
    
    public String getVvKey()
    {
        return mVvKey;
    }
    
    public byte[] getVvIcon()
    {
        return mVvIcon;
    }
    
    public String getVvResUri()
    {
        return mVvResUri;
    }
    
    public String getVvScrambler()
    {
        return mVvScrambler;
    }
    
    public String getVvSecretKeyIndex()
    {
        return mVvSecretKeyIndex;
    }
    
    public String getVvRemark()
    {
        return mVvRemark;
    }
    
    public long getVvCDate()
    {
        return mVvCDate;
    }
    
    @Override
    public String toString()
    {
        // Concatenating the icon array prints its type tag and identity hash, not its bytes. The
        // text therefore shows whether an icon exists but none of its content.
        return "CipherRecordDetail{" +
            "mVvUuid=" + mVvUuid +
            ",mVvTitle=" + mVvTitle +
            ",mVvType=" + mVvType +
            ",mVvEncrypted=" + mVvEncrypted +
            ",mVvKey=" + mVvKey +
            ",mVvIcon=" + mVvIcon +
            ",mVvResUri=" + mVvResUri +
            ",mVvScrambler=" + mVvScrambler +
            ",mVvSecretKeyIndex=" + mVvSecretKeyIndex +
            ",mVvRemark=" + mVvRemark +
            ",mVvCDate=" + mVvCDate +
        "}";
    }
}

/*
 * Immutable summary of one cipher entry, holding the uuid, title, type, encryption flag, key and
 * icon bytes. It is the element type of the list that CbCipherFetchSimples receives, and its
 * getters return stored values unchanged.
 */
package com.lormetec.ctb.gen;

//私有信息概要
public final class CipherRecordSimple {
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

    public CipherRecordSimple(String VvUuid, String VvTitle, String VvType, boolean VvEncrypted, String VvKey, byte[] VvIcon)
    {
        mVvUuid = VvUuid;
        mVvTitle = VvTitle;
        mVvType = VvType;
        mVvEncrypted = VvEncrypted;
        mVvKey = VvKey;
        // The icon array is stored by reference, so later changes to the caller's array show
        // through getVvIcon.
        mVvIcon = VvIcon;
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
    
    @Override
    public String toString()
    {
        // The icon appears as an array type and identity hash, not as its bytes.
        return "CipherRecordSimple{" +
            "mVvUuid=" + mVvUuid +
            ",mVvTitle=" + mVvTitle +
            ",mVvType=" + mVvType +
            ",mVvEncrypted=" + mVvEncrypted +
            ",mVvKey=" + mVvKey +
            ",mVvIcon=" + mVvIcon +
        "}";
    }
}

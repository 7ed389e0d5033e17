/*
 * Immutable record of one cipher entry in a flattened form. Every field is a string except the
 * encryption flag, and the resource URI and icon are held as URI text rather than bytes. Fields
 * are package-private and final, set once by the constructor, and the getters return them as
 * stored.
 */
package com.lormetec.ctb.gen;

//私有信息桥接表：由于进行C++对象转换，故使用简化形式，字段名称可不同于表格字段名
public final class CipherRecordBridgeBean {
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

    //资料存储的外部filepath、url或CBlob_Key(departed)
    final String mVvResUri;

    //备注：与Title保持一致
    final String mVvRemark;

    //实际内容Value(departed、或可能被加密)
    final String mVvValue;

    //缩略图资源uri(本地或者网络)
    final String mVvIcon;

    /**
     * Arguments are stored exactly as given, with no checks, so any string field may be null. The
     * nine parameters map in order onto the nine fields.
     */
    public CipherRecordBridgeBean(String VvUuid, String VvTitle, String VvType, boolean VvEncrypted, String VvKey, String VvResUri, String VvRemark, String VvValue, String VvIcon)
    {
        mVvUuid = VvUuid;
        mVvTitle = VvTitle;
        mVvType = VvType;
        mVvEncrypted = VvEncrypted;
        mVvKey = VvKey;
        mVvResUri = VvResUri;
        mVvRemark = VvRemark;
        mVvValue = VvValue;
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
    
    public String getVvResUri()
    {
        return mVvResUri;
    }
    
    public String getVvRemark()
    {
        return mVvRemark;
    }
    
    public String getVvValue()
    {
        return mVvValue;
    }
    
    public String getVvIcon()
    {
        return mVvIcon;
    }
    
    @Override
    public String toString()
    {
        // Prints all nine fields, mVvKey and mVvValue included. CipherUserInfo, by contrast, masks
        // its password and token.
        return "CipherRecordBridgeBean{" +
            "mVvUuid=" + mVvUuid +
            ",mVvTitle=" + mVvTitle +
            ",mVvType=" + mVvType +
            ",mVvEncrypted=" + mVvEncrypted +
            ",mVvKey=" + mVvKey +
            ",mVvResUri=" + mVvResUri +
            ",mVvRemark=" + mVvRemark +
            ",mVvValue=" + mVvValue +
            ",mVvIcon=" + mVvIcon +
        "}";
    }
}

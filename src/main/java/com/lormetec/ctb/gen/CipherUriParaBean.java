/*
 * Immutable parameter holder carrying an integer type, a cache id, a scrambler key and an appendix
 * string. The constructor sets each field once, and the getters read them back.
 */
package com.lormetec.ctb.gen;

//回调参数Bean
public final class CipherUriParaBean {
    final int mType;

    final String mCacheId;

    final String mScramblerKey;

    final String mAppdix;

    /**
     * Values are stored as passed, with no validation, so strings may be null and Type may be any
     * integer.
     */
    public CipherUriParaBean(int Type, String CacheId, String ScramblerKey, String Appdix)
    {
        mType = Type;
        mCacheId = CacheId;
        mScramblerKey = ScramblerKey;
        mAppdix = Appdix;
    }
    
    public int getType()
    {
        return mType;
    }
    
    public String getCacheId()
    {
        return mCacheId;
    }
    
    public String getScramblerKey()
    {
        return mScramblerKey;
    }
    
    public String getAppdix()
    {
        return mAppdix;
    }
    
    @Override
    public String toString()
    {
        return "CipherUriParaBean{" +
            "mType=" + mType +
            ",mCacheId=" + mCacheId +
            ",mScramblerKey=" + mScramblerKey +
            ",mAppdix=" + mAppdix +
        "}";
    }
}

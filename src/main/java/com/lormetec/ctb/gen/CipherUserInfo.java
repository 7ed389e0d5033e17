/*
 * Immutable user profile combining local fields with third-party login data: an id, a token, a
 * login time, an expiry time and an appendix. Its uuid identifies the object. The constructor sets
 * all twelve fields once, and the getters return them unchanged.
 */
package com.lormetec.ctb.gen;

/**
 * 用户信息
 */
public final class CipherUserInfo {
    //ID
    final long mUiId;

    //昵称
    final String mUiName;

    //头像资源
    final String mUiPortrait;

    //手机号
    final String mUiPhone;

    //密码
    final String mUiPsw;

    //用户类型
    final long mUiUserType;

    //唯一标识即OpenID
    final String mUiThirdId;

    //第三方登录Token
    final String mUiThirdToken;

    //第三方登陆时间
    final long mUiThirdLoginDate;

    //第三方有效期至
    final long mUiThirdExpire;

    //第三方其它服务端返回信息
    final String mUiThirdAppendix;

    //UUID标识本对象
    final String mUiUuid;

    /**
     * Twelve positional arguments map in order onto the twelve fields. Every string argument is
     * kept as given, null included, and the long dates are stored without checking that the expiry
     * is later than the login.
     */
    public CipherUserInfo(long UiId, String UiName, String UiPortrait, String UiPhone, String UiPsw, long UiUserType, String UiThirdId, String UiThirdToken, long UiThirdLoginDate, long UiThirdExpire, String UiThirdAppendix, String UiUuid)
    {
        mUiId = UiId;
        mUiName = UiName;
        mUiPortrait = UiPortrait;
        mUiPhone = UiPhone;
        mUiPsw = UiPsw;
        mUiUserType = UiUserType;
        mUiThirdId = UiThirdId;
        mUiThirdToken = UiThirdToken;
        mUiThirdLoginDate = UiThirdLoginDate;
        mUiThirdExpire = UiThirdExpire;
        mUiThirdAppendix = UiThirdAppendix;
        mUiUuid = UiUuid;
    }

    public long getUiId()
    {
        return mUiId;
    }

    public String getUiName()
    {
        return mUiName;
    }

    public String getUiPortrait()
    {
        return mUiPortrait;
    }

    public String getUiPhone()
    {
        return mUiPhone;
    }

    public String getUiPsw()
    {
        return mUiPsw;
    }

    public long getUiUserType()
    {
        return mUiUserType;
    }

    public String getUiThirdId()
    {
        return mUiThirdId;
    }

    public String getUiThirdToken()
    {
        return mUiThirdToken;
    }

    public long getUiThirdLoginDate()
    {
        return mUiThirdLoginDate;
    }

    public long getUiThirdExpire()
    {
        return mUiThirdExpire;
    }

    public String getUiThirdAppendix()
    {
        return mUiThirdAppendix;
    }

    public String getUiUuid()
    {
        return mUiUuid;
    }

    @Override
    public String toString()
    {
        // mUiPsw and mUiThirdToken are written as three asterisks instead of their values, so
        // logging an instance hides them. The other ten fields print as stored, phone number
        // included.
        return "CipherUserInfo{" +
                "mUiId=" + mUiId +
                ",mUiName=" + mUiName +
                ",mUiPortrait=" + mUiPortrait +
                ",mUiPhone=" + mUiPhone +
                ",mUiPsw=***" +
                ",mUiUserType=" + mUiUserType +
                ",mUiThirdId=" + mUiThirdId +
                ",mUiThirdToken=***" +
                ",mUiThirdLoginDate=" + mUiThirdLoginDate +
                ",mUiThirdExpire=" + mUiThirdExpire +
                ",mUiThirdAppendix=" + mUiThirdAppendix +
                ",mUiUuid=" + mUiUuid +
                "}";
    }
}

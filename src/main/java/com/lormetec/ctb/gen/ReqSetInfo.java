/*
 * Immutable profile-update request with head picture, real name, gender and motto.
 * RequestWrapper.createRequestSetInfo sends it through HttpRequest.api with these constants.
 */
package com.lormetec.ctb.gen;

public final class ReqSetInfo {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "Account/User/WStudent/SetInfo";

    final String mHeadPic;

    final String mRealName;

    final String mGender;

    final String mMotto;

    /**
     * Four Strings stored in the order given. Nothing checks them, so nulls reach the getters and
     * toString as they are.
     */
    public ReqSetInfo(String HeadPic,
                      String RealName,
                      String Gender,
                      String Motto) {
        this.mHeadPic = HeadPic;
        this.mRealName = RealName;
        this.mGender = Gender;
        this.mMotto = Motto;
    }

    public String getHeadPic() {
        return mHeadPic;
    }

    public String getRealName() {
        return mRealName;
    }

    public String getGender() {
        return mGender;
    }

    public String getMotto() {
        return mMotto;
    }

    @Override
    public String toString() {
        return "ReqSetInfo{" +
                "mHeadPic=" + mHeadPic +
                ",mRealName=" + mRealName +
                ",mGender=" + mGender +
                ",mMotto=" + mMotto +
                "}";
    }
}

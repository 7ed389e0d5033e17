/*
 * Immutable account-registration request with ten String fields: phone, password, verification
 * code, and profile and push details. It also carries the POST, JSON and path constants that
 * RequestWrapper.createRequestRegister passes with it to HttpRequest.api. Each field is assigned
 * once in the constructor and returned unchanged by its getter, with no validation, so a null or
 * empty argument reaches the request as given.
 */
package com.lormetec.ctb.gen;

public final class ReqRegister {
    public static final String F_REQUEST_TYPE = "POST";
    public static final String F_ACCEPT_TYPE = "application/json;charset=UTF-8";
    public static final String F_URL = "Account/User/WStudent/Reg";

    final String mPhone;

    final String mPwd;

    /**
     * Held as a String, unlike the int code in ReqVerifyCode, so a code such as 0123 keeps its
     * leading zero here.
     */
    final String mVerificationCode;

    final String mRealName;

    final String mGender;

    final String mCity;

    final String mProvince;

    final String mCountry;

    final String mHeadUrl;

    final String mPushId;

    /**
     * Arguments are taken positionally in field order. Because every one is a String, passing City
     * and Province swapped, for example, compiles and silently stores each under the other's
     * field.
     */
    public ReqRegister(String Phone,
                       String Pwd,
                       String VerificationCode,
                       String RealName,
                       String Gender,
                       String City,
                       String Province,
                       String Country,
                       String HeadUrl,
                       String PushId) {
        this.mPhone = Phone;
        this.mPwd = Pwd;
        this.mVerificationCode = VerificationCode;
        this.mRealName = RealName;
        this.mGender = Gender;
        this.mCity = City;
        this.mProvince = Province;
        this.mCountry = Country;
        this.mHeadUrl = HeadUrl;
        this.mPushId = PushId;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getPwd() {
        return mPwd;
    }

    public String getVerificationCode() {
        return mVerificationCode;
    }

    public String getRealName() {
        return mRealName;
    }

    public String getGender() {
        return mGender;
    }

    public String getCity() {
        return mCity;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getHeadUrl() {
        return mHeadUrl;
    }

    public String getPushId() {
        return mPushId;
    }

    @Override
    public String toString() {
        // Lists all ten fields in declaration order. Null fields print as the text null, so
        // toString never fails on a partly filled request.
        return "ReqRegister{" +
                "mPhone=" + mPhone +
                ",mPwd=" + mPwd +
                ",mVerificationCode=" + mVerificationCode +
                ",mRealName=" + mRealName +
                ",mGender=" + mGender +
                ",mCity=" + mCity +
                ",mProvince=" + mProvince +
                ",mCountry=" + mCountry +
                ",mHeadUrl=" + mHeadUrl +
                ",mPushId=" + mPushId +
                "}";
    }
}

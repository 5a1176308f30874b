// Stand-in for Aliyun number-auth SDK's TokenResultListener (answers of PhoneNumberAuthHelper, as TokenRet JSON).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}

// Stand-in for Aliyun number-auth SDK's TokenRet (the JSON answer {"code","msg","token"} that callers parse with Gson).
package com.mobile.auth.gatewayauth.model;

public class TokenRet {

    private String code;
    private String token;

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}

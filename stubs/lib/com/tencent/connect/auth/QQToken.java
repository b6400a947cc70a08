// Stand-in for the QQ SDK's QQToken: the openid and access token of a login.
package com.tencent.connect.auth;

public class QQToken {
    String openid;
    String token;

    public QQToken(String openid, String token) {
        this.openid = openid;
        this.token = token;
    }

    public String getOpenId() {
        return openid;
    }
}

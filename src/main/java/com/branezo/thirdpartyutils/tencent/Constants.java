/*
 * Identifiers shared by the QQ and WeChat helpers: the app id passed to each SDK, and a share key.
 */
package com.branezo.thirdpartyutils.tencent;

/**
 * QQ / 微信 常量
 */
public class Constants {
    public static final String SHARE_KEY = "com.branezo.share";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
}

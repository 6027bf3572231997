/*
 * Holds the WeChat app id; WechatPayDialog replaces it with the server's value.
 */
package com.galnelor.wxapi;

public class WxConfig {
    public static String appId ="YOUR_WECHAT_APP_ID";
}

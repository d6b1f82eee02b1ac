/*
 * Holds the string constants that MyApplication passes to the analytics, game-centre and ad SDK
 * init calls as their app id, key, token, analytics key and channel.
 */
package com.telnodex.tanqiu.mi;

/**
 * 存储应用信息
 */

public class Info
{
    public static final String XMAppId = "YOUR_XIAOMI_APP_ID";
    public static final String XMKey = "YOUR_XIAOMI_APP_KEY";
    public static final String APP_TOKEN = "fake_app_token";
    public static final String XMBanner = "YOUR_XIAOMI_BANNER_ID";
    public static final String XMInterstitial = "YOUR_XIAOMI_INTERSTITIAL_ID";
    public static final String UmengAppKey= "YOUR_UMENG_APP_KEY";
    public static final String UmengChannel= "xiaomi";
}

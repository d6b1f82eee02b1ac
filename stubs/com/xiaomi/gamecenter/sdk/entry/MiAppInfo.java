package com.xiaomi.gamecenter.sdk.entry;

// Stand-in for the game center's app info: the app's id and key.

public class MiAppInfo
{
    private String mAppId;
    private String mAppKey;

    public void setAppId(String appId)
    {
        mAppId = appId;
    }

    public void setAppKey(String appKey)
    {
        mAppKey = appKey;
    }
}

package com.miui.zeus.mimo.sdk;

// Stand-in for the Mimo ad service's set-up: it keeps the settings and is ready once init ran.

import android.content.Context;

public class MimoSdk
{
    private static String sAppId;
    private static String sAppKey;
    private static String sAppToken;

    public static void init(Context context, String appId, String appKey, String appToken)
    {
        sAppId = appId;
        sAppKey = appKey;
        sAppToken = appToken;
    }

    public static boolean isSdkReady()
    {
        return sAppId != null;
    }
}

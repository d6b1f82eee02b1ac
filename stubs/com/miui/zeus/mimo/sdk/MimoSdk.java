package com.miui.zeus.mimo.sdk;

// Stand-in for the Mimo ad service's set-up: it is ready once init ran with an app id.

import android.content.Context;

public class MimoSdk
{
    private static String sAppId;

    public static void init(Context context, String appId, String appKey, String appToken)
    {
        sAppId = appId;
    }

    public static boolean isSdkReady()
    {
        return sAppId != null;
    }
}

package com.xiaomi.gamecenter.sdk;

// Stand-in for the game center's sign-in service: every login succeeds with one random uid per
// process, and every exit is confirmed. Answers come on the main thread after the call returns.

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.UUID;

public class MiCommplatform
{
    private static MiCommplatform sInstance;
    private static final String UID = UUID.randomUUID().toString();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLoggingIn;

    public static void Init(Context context, MiAppInfo appInfo)
    {
        sInstance = new MiCommplatform();
    }

    public static MiCommplatform getInstance()
    {
        return sInstance;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener)
    {
        if (mLoggingIn)
        {
            listener.finishLoginProcess(-18006, null);
            return;
        }
        mLoggingIn = true;
        mHandler.post(() ->
        {
            mLoggingIn = false;
            listener.finishLoginProcess(0, new MiAccountInfo(UID));
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener)
    {
        mHandler.post(() -> listener.onExit(10001));
    }
}

package com.xiaomi.gamecenter.sdk;

// Stand-in for the game center's login callback.

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener
{
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}

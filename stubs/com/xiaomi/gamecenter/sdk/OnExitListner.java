package com.xiaomi.gamecenter.sdk;

// Stand-in for the game center's exit callback.

public interface OnExitListner
{
    void onExit(int code);
}

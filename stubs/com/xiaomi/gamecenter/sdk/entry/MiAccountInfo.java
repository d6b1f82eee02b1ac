package com.xiaomi.gamecenter.sdk.entry;

// Stand-in for the game center's signed-in account.

public class MiAccountInfo
{
    private final String mUid;

    public MiAccountInfo(String uid)
    {
        mUid = uid;
    }

    public String getUid()
    {
        return mUid;
    }
}

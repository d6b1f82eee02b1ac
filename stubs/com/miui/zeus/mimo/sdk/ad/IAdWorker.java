package com.miui.zeus.mimo.sdk.ad;

// Stand-in for the Mimo ad service's ad worker.

public interface IAdWorker
{
    void load(String positionId);

    void show();

    void loadAndShow(String positionId);

    void recycle();
}

package com.miui.zeus.mimo.sdk.listener;

// Stand-in for the Mimo ad service's ad callbacks.

public interface MimoAdListener
{
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdLoaded();
}

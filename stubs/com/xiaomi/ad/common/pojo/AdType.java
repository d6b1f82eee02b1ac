package com.xiaomi.ad.common.pojo;

// Stand-in for the Mimo ad service's ad types.

public enum AdType
{
    AD_INTERSTITIAL,
    AD_BANNER
}

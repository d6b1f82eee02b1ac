package com.miui.zeus.mimo.sdk.ad;

// Stand-in for the Mimo ad service: a load fails when the SDK is not set up, the position id is
// empty or no network is connected, and a shown ad is a plain placeholder in its container.

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory
{
    public static IAdWorker getAdWorker(final Context context, final ViewGroup container, final MimoAdListener listener, final AdType type)
    {
        return new IAdWorker()
        {
            private View mView;

            @Override
            public void load(String positionId)
            {
                load(positionId, false);
            }

            @Override
            public void loadAndShow(String positionId)
            {
                load(positionId, true);
            }

            private void load(final String positionId, final boolean show)
            {
                new Handler(Looper.getMainLooper()).post(() ->
                {
                    NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (!MimoSdk.isSdkReady())
                    {
                        listener.onAdFailed("sdk not set up");
                    }
                    else if (TextUtils.isEmpty(positionId))
                    {
                        listener.onAdFailed("empty position id");
                    }
                    else if (network == null || !network.isConnected())
                    {
                        listener.onAdFailed("no network");
                    }
                    else
                    {
                        listener.onAdLoaded();
                        if (show)
                        {
                            show();
                        }
                    }
                });
            }

            @Override
            public void show()
            {
                TextView ad = new TextView(context);
                ad.setText("广告");
                ad.setTextColor(Color.WHITE);
                ad.setGravity(Gravity.CENTER);
                ad.setOnClickListener(v -> listener.onAdClick());
                if (type == AdType.AD_BANNER)
                {
                    ad.setBackgroundColor(Color.rgb(0, 120, 60));
                    container.removeAllViews();
                    mView = ad;
                }
                else
                {
                    ad.setBackgroundColor(Color.rgb(150, 30, 30));
                    Button close = new Button(context);
                    close.setText("关闭");
                    close.setOnClickListener(v ->
                    {
                        recycle();
                        listener.onAdDismissed();
                    });
                    FrameLayout panel = new FrameLayout(context);
                    panel.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    panel.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                    mView = panel;
                }
                container.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onAdPresent();
            }

            @Override
            public void recycle()
            {
                container.removeView(mView);
            }
        };
    }
}

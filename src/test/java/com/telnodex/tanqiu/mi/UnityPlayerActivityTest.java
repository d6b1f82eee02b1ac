package com.telnodex.tanqiu.mi;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    /** Builds the launcher activity that the manifest names, as Android does. */
    private ActivityController<UnityPlayerActivity> launch()
    {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(UnityPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent);
    }

    private static void idle()
    {
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> log(String tag)
    {
        idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startSetsUpTheSdksAndShowsUnity()
    {
        assertTrue(app instanceof MyApplication);
        assertNotNull(MiCommplatform.getInstance());
        assertTrue(MimoSdk.isSdkReady());
        assertEquals(Info.UmengAppId, UMConfigure.sAppkey);
        assertEquals(Info.UmengKey, UMConfigure.sChannel);
        UnityPlayerActivity activity = launch().create().get();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(activity.mUnityPlayer.isFocused());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        assertEquals(0, request.requestCode);
        assertTrue(log("log_").contains("MimoSdk.isSdkReady():true"));
    }

    @Test
    public void grantedPhoneStateIsNotAskedFor()
    {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertNull(shadowOf(launch().create().get()).getLastRequestedPermission());
    }
}

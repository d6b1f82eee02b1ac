/*
 * Drives UnityPlayerActivity under Robolectric against the SDK classes under stubs, then checks
 * what was logged and which views were left. Each test builds the manifest's launcher and takes it
 * through part or all of its lifecycle. It then calls lifecycle, input or SDK methods and reads
 * ShadowLog by tag: Unity for engine calls, log_ and log_b for the app's own messages, and
 * MobclickAgent for the shadow below. Login, ad and exit answers are posted to the main looper, so
 * every check of their effect comes after idle(), which log() runs itself.
 */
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
    /**
     * Robolectric creates this from the manifest before each test, so the application's own set-up
     * has run before any activity exists.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Builds the launcher activity that the manifest names, as Android does. */
    private ActivityController<UnityPlayerActivity> launch()
    {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Stops early if the launcher is another activity, since every test here calls
        // UnityPlayerActivity members.
        assertEquals(UnityPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // This only builds the controller: callers choose create() alone to check onCreate, or
        // setup() for create through resume and visible.
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent);
    }

    /**
     * Without this, posted SDK answers and ad views would not have happened yet.
     */
    private static void idle()
    {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Idles first so posted callbacks have logged, then returns that tag's messages in order.
     * ShadowLog keeps every entry since the test began unless it is cleared.
     */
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
        // These hold before any activity exists, so the application itself set up the game center,
        // Mimo and Umeng.
        assertTrue(app instanceof MyApplication);
        assertNotNull(MiCommplatform.getInstance());
        assertTrue(MimoSdk.isSdkReady());
        assertEquals(Info.UmengAppKey, UMConfigure.sAppkey);
        assertEquals(Info.UmengChannel, UMConfigure.sChannel);
        // create() alone is enough: title removal, content view, focus and the permission request
        // all happen in onCreate.
        UnityPlayerActivity activity = launch().create().get();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // Unity's view must be the content view itself, the first child of android.R.id.content.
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
        // The permission is granted before launch, so onCreate must ask for nothing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertNull(shadowOf(launch().create().get()).getLastRequestedPermission());
    }

    /** Records the calls that reach Umeng's session statistics. */
    @Implements(value = MobclickAgent.class, isInAndroidSdk = false)
    public static class ShadowMobclickAgent
    {
        @Implementation
        protected static void onResume(Context context)
        {
            Log.i("MobclickAgent", "onResume");
        }

        @Implementation
        protected static void onPause(Context context)
        {
            Log.i("MobclickAgent", "onPause");
        }
    }

    @Test
    @Config(shadows = ShadowMobclickAgent.class)
    public void lifecycleReachesUnityAndUmeng()
    {
        // setup() runs create through resume, which gives the first two Unity entries and the one
        // Umeng onResume.
        ActivityController<UnityPlayerActivity> controller = launch().setup();
        UnityPlayerActivity activity = controller.get();
        // Both ads are put up so that destroy has views to remove; they log nothing under Unity
        // when they succeed.
        activity.ShowInterstitialAd();
        activity.ShowBannerAd();
        idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup strip = (ViewGroup) activity.mUnityPlayer.getChildAt(0);
        // The count includes the interstitial panel; destroy must leave one fewer child and must
        // empty the banner strip.
        int views = decor.getChildCount();
        // Together, the three memory calls must give exactly two lowMemory entries.
        activity.onTrimMemory(UnityPlayerActivity.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(UnityPlayerActivity.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        Configuration config = new Configuration();
        activity.onConfigurationChanged(config);
        controller.windowFocusChanged(true);
        Intent intent = new Intent("again");
        controller.newIntent(intent);
        // onNewIntent must make the new intent the activity's own.
        assertSame(intent, activity.getIntent());
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("start", "resume", "lowMemory", "lowMemory", "configurationChanged " + config, "windowFocusChanged true", "pause", "stop", "quit"), log("Unity"));
        assertEquals(Arrays.asList("onResume", "onPause"), log("MobclickAgent"));
        assertEquals(views - 1, decor.getChildCount());
        assertEquals(0, strip.getChildCount());
    }

    @Test
    public void inputReachesUnity()
    {
        UnityPlayerActivity activity = launch().setup().get();
        ShadowLog.clear();
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 10, 10, 0);
        hover.setSource(InputDevice.SOURCE_MOUSE);
        // A KeyEvent built from characters has ACTION_MULTIPLE.
        KeyEvent multiple = new KeyEvent(0, "字", 0, 0);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        KeyEvent backUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        activity.dispatchTouchEvent(touch);
        activity.dispatchGenericMotionEvent(hover);
        for (KeyEvent key : new KeyEvent[]{multiple, down, up, backUp})
        {
            activity.dispatchKeyEvent(key);
        }
        // Every event except the plain A press reaches injectEvent, in dispatch order; the A
        // release still gets through.
        assertEquals(Arrays.asList("injectEvent " + touch, "injectEvent " + hover, "injectEvent " + multiple, "injectEvent " + up, "injectEvent " + backUp), log("Unity"));
    }

    @Test
    public void backAsksOnceBeforeExit()
    {
        UnityPlayerActivity activity = launch().setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A held key sends a first press and then repeats, and only one dialog may open for both.
        activity.dispatchKeyEvent(back);
        activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(back, 1, 1));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认退出游戏吗？", shadowOf(dialog).getMessage());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // Cancel must close the dialog and leave the process alive.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        activity.dispatchKeyEvent(back);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The kill is checked after idling, because the answers here are posted to the main
        // looper.
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void loginAnswersOneAtATime()
    {
        UnityPlayerActivity activity = launch().setup().get();
        ShadowLog.clear();
        // The two calls have no idle between them, so MiCommplatform is still mid-login for the
        // second. It answers that one at once with its busy code, so the busy message is logged
        // first. Idling then runs the posted success, which logs uid: followed by the process's
        // random uid.
        activity.Login();
        activity.Login();
        List<String> messages = log("log_");
        assertEquals(2, messages.size());
        assertEquals("登录操作正在进行中", messages.get(0));
        assertTrue(messages.get(1).matches("uid:.+"));
    }

    @Test
    public void interstitialShowsOnceAtATimeAndReportsTheTap()
    {
        UnityPlayerActivity activity = launch().setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int views = decor.getChildCount();
        ShadowLog.clear();
        // Both calls come before the looper runs, yet only one panel may appear: views + 1
        // children.
        activity.ShowInterstitialAd();
        activity.ShowInterstitialAd();
        idle();
        assertEquals(views + 1, decor.getChildCount());
        ViewGroup ad = (ViewGroup) decor.getChildAt(views);
        // Child 0 is the ad text and child 1 is the close button, in the order the panel adds
        // them.
        ad.getChildAt(0).performClick();
        activity.ShowInterstitialAd();
        ad.getChildAt(1).performClick();
        assertEquals(views, decor.getChildCount());
        activity.ShowInterstitialAd();
        // Unity must get three reports in the order 0, 1, 0, and once the panel is closed the next
        // call may show a panel again.
        assertEquals(Arrays.asList("UnitySendMessage SDK OnInterstitialAdClick 0", "UnitySendMessage SDK OnInterstitialAdClick 1", "UnitySendMessage SDK OnInterstitialAdClick 0"), log("Unity"));
        assertEquals(views + 1, decor.getChildCount());
    }

    @Test
    public void failedInterstitialLetsTheNextOneTry()
    {
        UnityPlayerActivity activity = launch().setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int views = decor.getChildCount();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the load fails, and the failure is posted on the main looper.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowLog.clear();
        activity.ShowInterstitialAd();
        assertEquals(Arrays.asList("UnitySendMessage SDK OnInterstitialAdClick 0"), log("Unity"));
        assertEquals(views, decor.getChildCount());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // This succeeds only if the failure cleared the busy state left by the first call.
        activity.ShowInterstitialAd();
        idle();
        assertEquals(views + 1, decor.getChildCount());
    }

    /**
     * At mdpi one dp is one pixel, so the screen is 800 by 480 px. The 480 by 72 strip sits
     * centred at x = (800 - 480) / 2 = 160 and on the bottom edge at y = 480 - 72 = 408.
     */
    @Test
    @Config(qualifiers = "w800dp-h480dp-mdpi")
    public void bannerIsAStripAtTheBottomFromAnyThread() throws Exception
    {
        UnityPlayerActivity activity = launch().setup().get();
        // This runs off the main thread, so the activity must hand the work to the main thread,
        // where idle() then runs it.
        Thread thread = new Thread(activity::ShowBannerAd);
        thread.start();
        thread.join();
        idle();
        assertEquals(1, activity.mUnityPlayer.getChildCount());
        FrameLayout strip = (FrameLayout) activity.mUnityPlayer.getChildAt(0);
        assertEquals(480, strip.getLayoutParams().width);
        assertEquals(72, strip.getLayoutParams().height);
        assertEquals(160, strip.getX(), 0);
        assertEquals(408, strip.getY(), 0);
        assertEquals(1, strip.getChildCount());
        View banner = strip.getChildAt(0);
        // A second show must replace the banner inside the same strip rather than add a strip or a
        // second banner.
        activity.ShowBannerAd();
        assertEquals(Arrays.asList("onAdLoaded", "onAdPresent", "onAdLoaded", "onAdPresent"), log("log_b"));
        assertEquals(1, activity.mUnityPlayer.getChildCount());
        assertEquals(1, strip.getChildCount());
        assertNotSame(banner, strip.getChildAt(0));
    }

    @Test
    public void destroyBannerTakesItOffTheScreen()
    {
        UnityPlayerActivity activity = launch().setup().get();
        // Destroy before any banner has been shown must not throw.
        activity.DestroyBannerAd();
        idle();
        activity.ShowBannerAd();
        idle();
        ViewGroup strip = (ViewGroup) activity.mUnityPlayer.getChildAt(0);
        assertEquals(1, strip.getChildCount());
        activity.DestroyBannerAd();
        idle();
        assertEquals(0, strip.getChildCount());
    }
}

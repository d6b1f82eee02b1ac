/*
 * Hosts the Unity player as the only content view and forwards lifecycle, focus, memory,
 * configuration and input events to it, while pausing and resuming the analytics session
 * alongside. The public methods Login, ShowInterstitialAd, ShowBannerAd and DestroyBannerAd drive
 * the game-centre login and the two ad kinds, and ad results go back to a Unity object named SDK
 * through UnitySendMessage. Back opens a confirmation dialog whose positive button asks the
 * game-centre SDK to exit. Each ad kind keeps one worker field that is replaced or cleared as ads
 * load, fail or close, and both are recycled in onDestroy. Banner work is posted to a Handler
 * created in onCreate.
 */
package com.telnodex.tanqiu.mi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class UnityPlayerActivity extends Activity
{
    private IAdWorker mAdWorker;
    /**
     * Current banner worker; ShowBannerAd recycles it before assigning a new one, so only one
     * banner worker is held at a time.
     */
    private IAdWorker mBannerAd;
    protected UnityPlayer mUnityPlayer;
    private Handler mHandler;
    private FrameLayout mFrameLayout;
    /**
     * Shared by both buttons of the Back dialog; only the positive button acts, and the negative
     * one falls through to the empty default so the dialog just closes.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE://"确认"按钮退出程序
                    // Exit goes through the game-centre SDK, which reports a code to the listener;
                    // any code other than 10001 leaves the game running.
                    MiCommplatform.getInstance().miAppExit(UnityPlayerActivity.this, new OnExitListner()
                    {

                        @Override
                        public void onExit(int code)
                        {
                            // 10001：用户确认退出
                            if (code == 10001)
                            {
                                // Killing the process ends it at once, so onDestroy and its ad
                                // recycling do not run on this path.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }//End of if
                        }
                    });
                    break;
                default://取消
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        super.onCreate(savedInstanceState);
        // The Unity view becomes the whole content view; every lifecycle and input override below
        // dereferences mUnityPlayer, so it has to be set here first.
        mUnityPlayer = new UnityPlayer(this);
        // 设置使用Unity来进行画面渲染
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // Runtime permission requests exist only from API 23; below that the permission is granted
        // at install time. Request code 0 identifies this request in any result callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
        }

        // Created on the thread running onCreate, which is the main thread, so Runnables posted by
        // the banner methods run on the UI thread; those methods would throw NullPointerException
        // before this line.
        mHandler = new Handler();

        // Logs at error level whether the ad SDK has finished initialising; ShowBannerAd logs the
        // same value.
        Log.e("log_","MimoSdk.isSdkReady():"+MimoSdk.isSdkReady());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Keep the latest intent available to the client.
        setIntent(intent);
    }

    // Pause Unity

    @Override
    protected void onPause()
    {
        super.onPause();
        // Unity is paused after the framework pause and before the analytics session is paused;
        // onResume repeats the same order for resuming.
        mUnityPlayer.pause();
        MobclickAgent.onPause(this);
    }


    // Resume Unity

    @Override
    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
    }

    // Low Memory Unity

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded; every other trim level, including
        // background ones, reaches only super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection of multiple-type key events by overriding dispatchKeyEvent().

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events, which carry repeated or character key input, go straight to
        // Unity; every other action takes the normal dispatch path.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
        {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Every key-up, including Back, goes to Unity, and Unity's return value decides whether
        // the event counts as handled.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        // Only the first Back press opens the dialog; auto-repeats with a repeat count above zero
        // go to super. Other key-downs also go to the default Activity handling rather than to
        // Unity, unlike key-ups.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            // 按下返回键，弹出确定退出吗？
            AlertDialog exitDialog = new AlertDialog.Builder(this).create();
            exitDialog.setMessage("确认退出游戏吗？"); // 对话框内容
            // setButton and setButton2 fill the positive and negative slots, which the shared
            // listener tells apart through BUTTON_POSITIVE.
            exitDialog.setButton("确定", listener); // 确定按钮， 用之前定义好的listener
            exitDialog.setButton2("取消", listener); // 取消按钮， 用之前定义好的listener
            exitDialog.show(); // 显示对话框
            ret = true;
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touch and generic motion events go straight to Unity without passing through the
        // activity's own handling.
        return mUnityPlayer.injectEvent(event);
    }

    /*API12*/

    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    /*********************************************************
     ******************** 常用功能 ***************************
     *********************************************************/
    private void ShowToast(String s)
    {
        // Toast needs a thread with a Looper, so this has to be called on the UI thread.
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    private void CallUnity(String functions, String parameter)
    {
        // Sends to the Unity GameObject named SDK; functions names the method to invoke there and
        // parameter is its single string argument.
        UnityPlayer.UnitySendMessage("SDK", functions, parameter);
    }

    /*********************************************************
     ******************** 登录相关 ***************************
     *********************************************************/
    public void Login()
    {
        // The outcome arrives in the listener and only goes to the log; nothing is sent back to
        // Unity. Code 0 is success and supplies the account, the negative codes are told apart,
        // and any other code lands in default.
        MiCommplatform.getInstance().miLogin(this, new OnLoginProcessListener()
        {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo)
            {
                switch (code)
                {
                    case 0:
                        // 登录成功
                        String uid = miAccountInfo.getUid();
                        Log.e("log_","uid:"+uid);
                        break;
                    case -12:
                        Log.e("log_","取消登录");
                        break;
                    case -102:
                        Log.e("log_","登陆失败");
                        break;
                    case -18006:
                        Log.e("log_","登录操作正在进行中");
                        break;
                    default:
                        // 登录失败
                        Log.e("log_","登录失败");
                        break;
                }
            }
        });
    }

    /*********************************************************
     **************************广告相关 ***********************
     *********************************************************/

    public void ShowInterstitialAd()
    {
        // A non-null mAdWorker means an interstitial is already loading or showing, so a second
        // request only reports "0". It is cleared in onAdDismissed, in onAdFailed and when
        // the request throws.
        if (mAdWorker == null)
        {
            try
            {
                    // The worker uses the window's decor view as its container and is assigned
                    // before load, so the listener callbacks and the guard above both see it.
                    mAdWorker = AdWorkerFactory.getAdWorker(this, (ViewGroup) this.getWindow().getDecorView(), new MimoAdListener()
                    {
                        @Override
                        public void onAdPresent()
                        {
                        }

                        @Override
                        public void onAdClick()
                        {
                            try
                            {
                                // A click is reported to Unity as "1"; the null check skips the
                                // report once the worker has been cleared.
                                if (mAdWorker != null)
                                {
                                    UnityPlayer.UnitySendMessage("SDK", "OnInterstitialAdClick", "1");
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdDismissed()
                        {
                            try
                            {
                                Log.e("log_i", "onAdDismissed:");
                                // Recycling releases the worker, and clearing the field lets the
                                // next ShowInterstitialAd start a fresh request.
                                mAdWorker.recycle();
                                mAdWorker = null;
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdFailed(String s)
                        {
                            try
                            {
                                mAdWorker = null;
                                // Failure reuses the OnInterstitialAdClick message, so Unity gets
                                // "1" for a click and "0" for a failed, thrown or refused request.
                                UnityPlayer.UnitySendMessage("SDK", "OnInterstitialAdClick", "0");
                                Log.e("log_i", "onAdFailed:" + s);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdLoaded()
                        {
                            try
                            {
                                // The interstitial is displayed as soon as it loads, because load
                                // on its own only fetches it, unlike the banner's loadAndShow.
                                mAdWorker.show();
                                Log.e("log_i", "onAdLoaded:");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }, AdType.AD_INTERSTITIAL);
                    // The result comes back through onAdLoaded or onAdFailed on the listener
                    // above.
                    mAdWorker.load("YOUR_INTERSTITIAL_POSITION_ID");

            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Clearing the field after a throw keeps later calls from being refused forever,
                // and Unity gets the same "0" as for a failed ad.
                mAdWorker = null;
                Log.e("log_1", "e:" + e);
                UnityPlayer.UnitySendMessage("SDK", "OnInterstitialAdClick", "0");
            }
        }
        else
        {
            UnityPlayer.UnitySendMessage("SDK", "OnInterstitialAdClick", "0");
        }
    }

    public void DestroyBannerAd()
    {
        // Runs on the main thread via mHandler. The field is not cleared and the container stays
        // in the Unity view, so the next ShowBannerAd reuses that container. Any exception here,
        // including a null worker before the first banner, is ignored.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    mBannerAd.recycle();
                }
                catch (Exception e)
                {

                }
            }
        });
    }

    public void ShowBannerAd()
    {
        Log.e("log_","MimoSdk.isSdkReady():"+MimoSdk.isSdkReady());
        // All view work is posted to the main thread through mHandler, so this method may be
        // called from another thread, and the banner is built on a later message-loop pass.
        mHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {

                    // The container is built and added to the Unity view only once; later calls
                    // recycle the previous banner and load a new one into the same layout.
                    if (mFrameLayout == null)
                    {
                        mFrameLayout = new FrameLayout(UnityPlayerActivity.this);

                        //获取屏幕宽高
                        DisplayMetrics dm = new DisplayMetrics();
                        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        manager.getDefaultDisplay().getMetrics(dm);
                        int winW = dm.widthPixels;
                        int winH = dm.heightPixels;

                        // Width is the screen's shorter side so the banner fits either
                        // orientation, and height is 3/20 of that; a 1920x1080 landscape screen
                        // gives width 1080 and height 1080*3/20 = 162.
                        int width = Math.min(winW, winH);
                        int height = width * 3 / 20;

                        // Centred horizontally against the bottom edge: for 1920x1080, x =
                        // (1920-1080)/2 = 420 and y = 1080-162 = 918. Size and position are
                        // computed only once, so a later orientation change keeps the first
                        // layout.
                        mFrameLayout.setX((winW - width) / 2);
                        mFrameLayout.setY(winH - height);
                        mUnityPlayer.addView(mFrameLayout, width, height);
                    }

                    if (mBannerAd != null)
                    {
                        // The previous worker is recycled before being replaced, so the container
                        // holds a single banner.
                        mBannerAd.recycle();
                    }
                    mBannerAd = AdWorkerFactory.getAdWorker(UnityPlayerActivity.this, mFrameLayout, new MimoAdListener()
                    {
                        @Override
                        public void onAdPresent()
                        {
                            Log.e("log_b", "onAdPresent");
                        }

                        @Override
                        public void onAdClick()
                        {
                            Log.e("log_b", "onAdClick");
                        }

                        @Override
                        public void onAdDismissed()
                        {
                            Log.e("log_b", "onAdDismissed");
                        }

                        @Override
                        public void onAdFailed(String s)
                        {
                            Log.e("log_b", "onAdFailed:" + s);
                        }

                        @Override
                        public void onAdLoaded()
                        {
                            Log.e("log_b", "onAdLoaded");
                        }
                    }, AdType.AD_BANNER);
                    // loadAndShow fetches and displays in one call, so the listener above only
                    // logs, and no banner result is sent to Unity.
                    mBannerAd.loadAndShow("YOUR_BANNER_POSITION_ID");
                }
                catch (Exception e)
                {
                    // Errors from layout or ad creation are printed and otherwise ignored.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Unity is shut down before the framework teardown, and the ad workers are recycled after
        // both.
        mUnityPlayer.quit();
        super.onDestroy();

        try
        {
            // The null checks keep workers that were never created from throwing; because both
            // recycles share one try, a throw from the banner skips the interstitial, and any
            // exception is swallowed so destruction still completes.
            if (mBannerAd != null)
            {
                mBannerAd.recycle();
            }
            if (mAdWorker != null)
            {
                mAdWorker.recycle();
            }
        }
        catch (Exception e)
        {
        }
    }
}

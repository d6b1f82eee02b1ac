/*
 * Starts the analytics, game-centre and ad SDKs in that order once per process when the
 * Application is created, taking ids and keys from Info.
 */
package com.telnodex.tanqiu.mi;

import android.app.Application;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class MyApplication extends Application
{

    //小米游戏SDK应用信息
    MiAppInfo miAppInfo;

    @Override
    public void onCreate()
    {
        super.onCreate();

        UMConfigure.init(this, Info.UmengAppKey, Info.UmengChannel,
                UMConfigure.DEVICE_TYPE_PHONE,null);
        //参数二：在友盟的app后台申请
        //参数三：渠道名称，自定义
        //参数五（push推送业务的secret）： 注意，如果不需要使用推送功能，该参数可以传空字符串

        miAppInfo = new MiAppInfo();
        // The game-centre SDK gets the id and key through this MiAppInfo object, which stays
        // referenced from the field after Init.
        miAppInfo.setAppId(Info.XMAppId);
        miAppInfo.setAppKey(Info.XMKey);
        MiCommplatform.Init(this, miAppInfo);

        // The ad SDK reuses the game-centre key from Info together with the token as its
        // credentials.
        MimoSdk.init(this, "YOUR_MIMO_APP_ID", Info.XMKey, Info.APP_TOKEN); // 全量SDK初始化
    }
}

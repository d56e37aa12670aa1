/*
 * Initializes the QR-code library, ShareSDK sharing and RongIM messaging once per process, all
 * with the application context.
 */
package beldador.wlm.com.beldador;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import io.rong.imkit.RongIM;

import beldador.wlm.com.widget.ActivityManager;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ZXingLibrary.initDisplayOpinion(getApplicationContext());//初始化二维码
        ShareSDK.initSDK(getApplicationContext());//初始化分享
        RongIM.init(getApplicationContext());
        registerActivityLifecycleCallbacks(ActivityManager.getActivityManager());
    }
}

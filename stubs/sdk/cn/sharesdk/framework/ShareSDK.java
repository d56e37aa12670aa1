/*
 * Stand-in for ShareSDK (a share and sign-in service that can't be had here): sharing goes to
 * Android's share sheet, and no platform holds an authorisation.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }
}

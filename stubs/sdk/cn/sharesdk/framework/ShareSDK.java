/*
 * Stand-in for ShareSDK (a share and sign-in service that can't be had here): sharing goes to
 * Android's share sheet, and no platform holds an authorisation.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    /** The platform of that name, or null for a platform this stand-in does not know. */
    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat(context) : null;
    }
}

/*
 * Stand-in for ShareSDK's WeChat platform (a share and sign-in service that can't be had here).
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }
}

/*
 * Stand-in for RongCloud IMKit's RongIM (an IM service that can't be had here).
 */
package io.rong.imkit;

import android.content.Context;

public class RongIM {
    private static RongIM instance;
    Context context;

    public static void init(Context context) {
        instance = new RongIM();
        instance.context = context.getApplicationContext();
    }

    public static RongIM getInstance() {
        return instance;
    }
}

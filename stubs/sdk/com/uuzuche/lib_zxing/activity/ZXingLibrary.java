/*
 * Stand-in for android-zxingLibrary's ZXingLibrary (not served by any registry here): keeps the
 * screen metrics that the library's scanner would size its frame by.
 */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {
    public static DisplayMetrics displayMetrics;

    public static void initDisplayOpinion(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }
}

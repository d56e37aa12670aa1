/*
 * Stand-in for ShareSDK's Platform (a share and sign-in service that can't be had here): no
 * sign-in happens through it, so it never holds an authorisation and there is no account to
 * remove.
 */
package cn.sharesdk.framework;

import android.content.Context;

public abstract class Platform {
    protected final Context context;

    public Platform(Context context) {
        this.context = context;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }
}

/*
 * Stand-in for Qiniu's Zone, 7.2.x shape (Qiniu's cloud store can't be reached here): a zone is
 * the host that form uploads go to.
 */
package com.qiniu.android.common;

public class Zone {
    /** North China. */
    public static final Zone zone1 = new Zone("http://upload-z1.qiniu.com/");

    public final String upHost;

    public Zone(String upHost) {
        this.upHost = upHost;
    }
}

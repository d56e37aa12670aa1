/*
 * Stand-in for Qiniu's UpProgressHandler (Qiniu's cloud store can't be reached here).
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}

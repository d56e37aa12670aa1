/*
 * Stand-in for Qiniu's UpCancellationSignal (Qiniu's cloud store can't be reached here).
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}

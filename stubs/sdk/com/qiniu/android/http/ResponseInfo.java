/*
 * Stand-in for Qiniu's ResponseInfo (Qiniu's cloud store can't be reached here): the HTTP outcome
 * of an upload; statusCode -1 when no answer came.
 */
package com.qiniu.android.http;

public final class ResponseInfo {
    public static final int NetworkError = -1;

    public final int statusCode;
    public final String error;
    public final String host;
    public final double duration;

    public ResponseInfo(int statusCode, String error, String host, double duration) {
        this.statusCode = statusCode;
        this.error = error;
        this.host = host;
        this.duration = duration;
    }

    public boolean isOK() {
        return statusCode == 200;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", host:" + host + ", duration:" + duration
                + " s, error:" + error + "}";
    }
}

/*
 * Stand-in for Qiniu's UpCompletionHandler (Qiniu's cloud store can't be reached here): called on
 * the main thread with the key given to put, the HTTP outcome and the JSON body (null if none).
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}

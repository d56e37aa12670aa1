/*
 * Stand-in for Qiniu's UploadManager (Qiniu's cloud store can't be reached here): a form upload
 * over HTTP (multipart/form-data with the fields token, key when given, and file) to the zone's
 * upload host, done on a background thread; the completion handler is called on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every upload is one multipart form POST made in a single attempt. Files above
 * Configuration.putThreshold are not split into chunks, and nothing is retried. The token, key,
 * data and file are not checked before the thread starts, so a missing file fails only inside the
 * upload and is reported as NetworkError. Qiniu's SDK checks these arguments first and reports a
 * bad one to the completion handler.
 */
public final class UploadManager {
    private final Configuration config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
    }

    public void put(final byte[] data, final String key, final String token,
                    final UpCompletionHandler complete, final UploadOptions options) {
        upload(null, data, "?", key, token, complete, options);
    }

    public void put(String filePath, final String key, final String token,
                    final UpCompletionHandler complete, final UploadOptions options) {
        File file = new File(filePath);
        upload(file, null, file.getName(), key, token, complete, options);
    }

    private void upload(final File file, final byte[] data, final String fileName, final String key,
                        final String token, final UpCompletionHandler complete, UploadOptions options) {
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        new Thread("qiniu-upload") {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                int status;
                String error = null;
                JSONObject body = null;
                HttpURLConnection conn = null;
                try {
                    // Every entry of the options' params goes into the form unfiltered, whereas
                    // Qiniu's UploadOptions keeps only names starting with "x:" that have
                    // non-empty values.
                    Map<String, String> fields = new LinkedHashMap<String, String>(opts.params);
                    fields.put("token", token);
                    if (key != null) {
                        fields.put("key", key);
                    }
                    String boundary = "----QiniuFormBoundary" + System.nanoTime();
                    StringBuilder head = new StringBuilder();
                    for (Map.Entry<String, String> e : fields.entrySet()) {
                        head.append("--").append(boundary).append("\r\n")
                                .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n\r\n")
                                .append(e.getValue()).append("\r\n");
                    }
                    head.append("--").append(boundary).append("\r\n")
                            .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName).append("\"\r\n")
                            .append("Content-Type: ").append(opts.mimeType).append("\r\n\r\n");
                    byte[] headBytes = head.toString().getBytes("UTF-8");
                    byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
                    long size = file != null ? file.length() : data.length;

                    conn = (HttpURLConnection) new URL(config.zone.upHost).openConnection();
                    conn.setConnectTimeout(config.connectTimeout * 1000);
                    conn.setReadTimeout(config.responseTimeout * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    conn.setFixedLengthStreamingMode(headBytes.length + size + tailBytes.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(headBytes);
                    InputStream in = file != null ? new FileInputStream(file) : new ByteArrayInputStream(data);
                    try {
                        byte[] buf = new byte[64 * 1024];
                        long sent = 0;
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            sent += n;
                            if (opts.progressHandler != null) {
                                final double percent = (double) sent / size;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        opts.progressHandler.progress(key, percent);
                                    }
                                });
                            }
                        }
                    } finally {
                        in.close();
                    }
                    out.write(tailBytes);
                    out.close();

                    status = conn.getResponseCode();
                    InputStream answer = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    String text = answer == null ? "" : readAll(answer);
                    try {
                        body = new JSONObject(text);
                    } catch (JSONException e) {
                        body = null;
                    }
                    if (status != 200) {
                        error = body != null && body.has("error") ? body.optString("error") : text;
                    }
                } catch (IOException e) {
                    status = ResponseInfo.NetworkError;
                    error = e.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final ResponseInfo info = new ResponseInfo(status, error, config.zone.upHost,
                        (System.currentTimeMillis() - start) / 1000.0);
                final JSONObject response = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        complete.complete(key, info, response);
                    }
                });
            }
        }.start();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

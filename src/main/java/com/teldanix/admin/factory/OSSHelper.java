/*
 * Uploads one local file by HTTP PUT on a new thread and reports the outcome on the main thread.
 * asyncPut names the stored object with a random UUID plus the file's extension, streams the file
 * as the request body, and on a 200 answer reads the response body as the file's URL. The listener
 * set before the call hears onSuccess or onError, unless it is null or the activity is finishing.
 */
package com.teldanix.admin.factory;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.admin.activity.BaseActivity;
import com.work.api.open.ApiClient;
import com.work.util.SLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads a local file to the file storage (at {@code <API base url>/files/}) off the main thread; the
 * listener hears, on the main thread, the URL the file is served at, or the failure.
 */
public class OSSHelper {
    /**
     * Its isFinishing check keeps the result from reaching a screen that is closing.
     */
    private final BaseActivity mActivity;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnOSSUploadFileListener mListener;

    public OSSHelper(BaseActivity activity) {
        mActivity = activity;
    }

    public void setOnOSSUploadFileListener(OnOSSUploadFileListener listener) {
        mListener = listener;
    }

    /**
     * Puts the file under a new name that keeps its extension.
     */
    public void asyncPut(String path) {
        // Captured now, so a listener set after this call does not hear this upload.
        final OnOSSUploadFileListener listener = mListener;
        new Thread(() -> {
            String url = null;
            try {
                File file = new File(path);
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                // Keeps the text from the last dot: "photo.jpg" gives "<uuid>.jpg", "a.tar.gz"
                // only ".gz", and a name with no dot the bare UUID.
                String objectKey = UUID.randomUUID() + (dot < 0 ? "" : name.substring(dot));
                HttpURLConnection connection = (HttpURLConnection) new URL(ApiClient.getApiConfig().getBaseUrl() + "/files/" + objectKey).openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("PUT");
                try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                    copy(in, out);
                }
                // Any code but 200, like any exception, leaves url null, so the listener hears
                // onError.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        copy(in, body);
                    }
                    // The body, read whole and decoded as UTF-8, is taken as the address the file
                    // is served at.
                    url = body.toString("UTF-8");
                }
                connection.disconnect();
            } catch (Exception e) {
                SLog.e("asyncPut " + path + ": " + e);
            }
            final String accessUrl = url;
            mMainHandler.post(() -> {
                if (listener == null || mActivity.isFinishing()) return;
                if (accessUrl != null) listener.onSuccess(accessUrl, path);
                else listener.onError();
            });
        }).start();
    }

    /**
     * Writes only the n bytes each read filled and stops when read returns -1; an empty stream
     * writes nothing, and neither stream is closed here.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    public interface OnOSSUploadFileListener {
        /**
         * The file at path is stored and served at url.
         */
        void onSuccess(String url, String path);

        void onError();
    }
}

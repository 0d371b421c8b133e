// Working replacement for the PRDownloader library (com.mindorks.android:prdownloader), which no registry serves.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET on its own thread, written to dirPath/fileName. Progress and the result are posted
 * to the main looper; after cancel() nothing more is delivered and the file is removed.
 */
public class DownloadRequest {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final File dir;
    private final File file;
    private OnProgressListener progressListener;
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dir = new File(dirPath);
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public void start(final OnDownloadListener listener) {
        new Thread(() -> download(listener)).start();
    }

    /**
     * Disconnecting makes a blocked read fail at once. The worker deletes the file too, in case it
     * creates it after this point.
     */
    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        file.delete();
    }

    private void download(final OnDownloadListener listener) {
        try {
            dir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (cancelled) {
                return;
            }
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                post(() -> listener.onError(new Error()));
                return;
            }
            final long total = connection.getContentLengthLong();
            long current = 0;
            long lastPercent = -1;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    // With a known length, report only when the whole percentage changes.
                    long percent = total > 0 ? current * 100 / total : current;
                    if (progressListener != null && percent != lastPercent) {
                        lastPercent = percent;
                        final Progress progress = new Progress(current, total);
                        post(() -> progressListener.onProgress(progress));
                    }
                }
            }
            if (cancelled) {
                file.delete();
                return;
            }
            post(listener::onDownloadComplete);
        } catch (IOException e) {
            if (cancelled) {
                file.delete();
            }
            post(() -> listener.onError(new Error()));
        } finally {
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private void post(final Runnable runnable) {
        mainHandler.post(() -> {
            if (!cancelled) {
                runnable.run();
            }
        });
    }
}

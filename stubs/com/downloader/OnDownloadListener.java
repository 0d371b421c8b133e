// Working replacement for the PRDownloader library (com.mindorks.android:prdownloader), which no registry serves.
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}

// Working replacement for the PRDownloader library (com.mindorks.android:prdownloader), which no registry serves.
package com.downloader;

public class Progress {

    public long currentBytes;
    /**
     * -1 when the server sends no content length.
     */
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}

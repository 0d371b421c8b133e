// Working replacement for the PRDownloader library (com.mindorks.android:prdownloader), which no registry serves.
package com.downloader;

/**
 * A failed download: a non-2xx response or an IOException during the transfer.
 */
public class Error {
}

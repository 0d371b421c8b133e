/*
 * Downloads one URL on a background thread into the DOWNLOAD_PATH folder, showing a progress
 * notification. doInBackground posts the notification, runs download and stores its outcome in
 * downloaded. Progress percentages flow through onProgressUpdate to the notification and the
 * activity, and onPostExecute cancels the notification and passes outcome, requestCode and file
 * name to activity.onRequestResult. downloadFile is a separate synchronous path the task does not
 * call.
 */
package com.melvelor.shaeraneh;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.melvelor.shaeraneh.activities.MyActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GanjoorDownloader extends AsyncTask<String, Integer, String> {

    MyActivity activity;
    /**
     * Passed back unchanged so the activity can tell which request finished.
     */
    int requestCode;

    /**
     * Every instance uses id 100, so two running downloads update the same notification entry.
     */
    Integer notificationID = 100;
    NotificationManager notificationManager;
    Notification.Builder notificationBuilder;
    Notification notification;
    /**
     * Set on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    boolean downloaded;

    public GanjoorDownloader(MyActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    protected String doInBackground(String... params) {
        String fileName = new File(params[0]).getName();
        sendNotification();
        downloaded = download(params[0], fileName);
        return fileName;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the percentage published by download.
        updateNotification(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on success and failure alike.
        notificationManager.cancel(notificationID);
        activity.onRequestResult(downloaded, requestCode, result);
    }

    @Override
    protected void onCancelled() {
        // When cancelled, onPostExecute is not called, so the activity gets no result.
        super.onCancelled();
        hideNotification();
    }

    /**
     * Returns null if creating the folder throws SecurityException, false on any other exception
     * and true after copying; it checks no HTTP status and reports no progress.
     */
    public Boolean downloadFile(String url, String filePath) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL u = new URL(url);
            is = new BufferedInputStream(u.openStream());
            byte[] buffer = new byte[1024];
            int length;
            String pathToStore = DataStore.DOWNLOAD_PATH;
            File folder = new File(pathToStore);
            if (!folder.exists()) {
                try {
                    folder.mkdirs();
                } catch (SecurityException se) {
                    return null;
                }
            }
            fos = new FileOutputStream(new File(folder, filePath).toString());
            int total = 0;
            while ((length = is.read(buffer)) != -1) {
                total += length;
                fos.write(buffer, 0, length);
            }
            fos.flush();
            fos.close();
            is.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (fos != null)
                    fos.close();
                if (is != null)
                    is.close();
            } catch (IOException ignored) {
            }
        }
    }

    private boolean download(String url, String fileName) {
        int count;
        OutputStream output = null;
        InputStream input = null;

        HttpURLConnection httpConnection = null;
        try {
            URL _url = new URL(url);
            httpConnection = (HttpURLConnection) _url.openConnection();
            httpConnection.connect();
            // A non-200 answer returns before any file is created; the finally block still
            // disconnects.
            if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK)  //the server did not answer with success
                return false;

            String pathToStore = DataStore.DOWNLOAD_PATH;
            File folder = new File(pathToStore);
            if (!folder.exists()) {
                try {
                    folder.mkdirs();
                } catch (SecurityException se) {
                    return false;
                }
            }
            String path = new File(folder, fileName).toString();
            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = httpConnection.getContentLength();
            // download the file
            input = httpConnection.getInputStream();
            output = new FileOutputStream(path);
            byte data[] = new byte[4096];
            long total = 0;
            while ((count = input.read(data)) != -1) {
                // stop if the task was cancelled
                if (isCancelled()) {
                    input.close();
                    return false;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));

                output.write(data, 0, count);
            }

        } catch (Exception e) {
            // Appending "" keeps the message non-null even when getMessage returns null.
            Log.e("robin dl", e.getMessage() + "");
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            // Runs on every exit, including the early false returns.
            if (httpConnection != null)
                httpConnection.disconnect();
        }
        // Reached only when the read loop ended without cancellation or exception.
        return true;
    }

    private void sendNotification() {
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(activity);
        // A determinate bar of 100 steps starting empty.
        notificationBuilder.setSmallIcon(R.drawable.icon)
                .setContentTitle(activity.getString(R.string.app_name))
                .setContentText(activity.getResources().getString(R.string.downloading))
                .setProgress(100, 0, false);
        notification = notificationBuilder.build();
        notificationManager.notify(notificationID, notification);
    }

    private void updateNotification(int progress) {
        // At 100 the notification is removed rather than redrawn; a later cancel of the same id
        // finds nothing.
        if (progress == 100) {
            notificationManager.cancel(notificationID);
        } else {
            notificationBuilder.setProgress(100, progress, false);
            notification = notificationBuilder.build();
            notificationManager.notify(notificationID, notification);
        }

        // The activity receives every percentage, including 100.
        activity.onRequestProgress(progress);
    }

    private void hideNotification() {
        // The manager is null if cancellation came before sendNotification ran; cancelAll removes
        // all of this app's notifications, not just id 100.
        if (notificationManager != null)
            notificationManager.cancelAll();
    }

}

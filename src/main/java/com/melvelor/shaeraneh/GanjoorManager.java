/*
 * Manages the poet catalogue through one shared instance. It loads the poet list from the local
 * database, or first refreshes it from a downloaded XML catalogue when allowed and online, then
 * sorts the list and notifies the bound activity through a Handler. It also downloads each poet's
 * zipped database with PRDownloader, tracking in-flight requests by poet id. When a download
 * completes, a worker thread unzips and imports it and reports success or failure back through two
 * Handlers. Missing poet images are fetched with Picasso and saved as JPEG files, and the poets
 * list, the bound activity and the request map are shared across these callbacks and threads.
 */
package com.melvelor.shaeraneh;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.melvelor.shaeraneh.Database.DBAdapter;
import com.melvelor.shaeraneh.Entities.GanjoorPoet;
import com.melvelor.shaeraneh.Entities.RandomPoem;
import com.melvelor.shaeraneh.Utils.Utils;
import com.melvelor.shaeraneh.activities.HomeActivity;
import com.melvelor.shaeraneh.activities.MyActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class GanjoorManager {

    /**
     * Receives every progress, completion and failure callback; onBind replaces it, so messages
     * handled after a rebind go to the newer activity.
     */
    MyActivity activity;
    SharedPreferences pref;
    /**
     * In-flight poet database downloads keyed by poet id; an entry blocks a second download of the
     * same poet until cancelDownload or the failure handler removes it.
     */
    HashMap<Integer, DownloadRequest> map;
    // Picasso holds a Target only weakly, so each is kept here until its image arrives
    HashMap<Integer, Target> targets = new HashMap<>();
    /**
     * Singleton instance, created on the first getInstance call.
     */
    static GanjoorManager poetManager;
    DBAdapter db;
    /**
     * Shared poet list, filled by loadPoets or after the XML import and sorted in place; the index
     * values in handler messages refer to positions in this list when the message was built.
     */
    public ArrayList<GanjoorPoet> poets;

    /**
     * Returns poetManager when it is set; otherwise builds and keeps a new manager, and
     * construction immediately starts loading the poet list.
     */
    public static GanjoorManager getInstance(MyActivity context) {

        if (poetManager == null) {
            poetManager = new GanjoorManager(context);
            return poetManager;
        } else {
            return poetManager;
        }
    }

    /**
     * PRDownloader is initialized before initializePoetsList because that call may start the XML
     * download straight away.
     */
    private GanjoorManager(MyActivity activity) {
        this.activity = activity;
        db = DBAdapter.getInstance(activity);
        map = new HashMap<>();
        pref = activity.getSharedPreferences(DataStore.PREF_NAME, Context.MODE_PRIVATE);
        initial();
        initializePoetsList();
    }

    public void onBind(MyActivity activity) {
        this.activity = activity;
    }


    /**
     * PRDownloader must be initialized before any download request is built.
     */
    private void initial() {
        PRDownloader.initialize(activity);

    }


    /**
     * Both paths end in arrangeList, which posts what == 1 so the activity gets
     * onPoetsListPrepared; on the XML path that happens only after the download completes or
     * fails.
     */
    public void initializePoetsList() {

        // The XML is fetched only when the saved flag (true when absent) allows it and a network
        // connection is present; otherwise the list comes straight from the database.
        if (canDownloadXmlFile()) {
            downloadXMLFile();
        } else {
            loadPoets();
            downloadImagesIfNeeded();
            arrangeList();
        }
    }

    /**
     * Replaces the shared list with a fresh database read, opening and closing the connection
     * around each call.
     */
    public void loadPoets() {
        db.open();
        this.poets = db.getPoets();
        db.close();
    }


    private boolean canDownloadXmlFile() {
        return pref.getBoolean(DataStore.PREF_GET_XML, true) && Utils.isNetworkConnected(activity);

    }


    /**
     * Applies the saved sort mode, then posts what == 1 to downloadFinishedHandler, which is bound
     * to the looper of the thread that built the manager, so the activity callback runs there even
     * when reached from a download callback.
     */
    private void arrangeList() {
        // SORT_BY_PRIORITY (sort by id) is used when no mode has been saved yet.
        int sortMode = pref.getInt(DataStore.PREF_SORT_MODE, DataStore.SORT_BY_PRIORITY);
        // Reloads from the database when no list exists yet, before sorting.
        if (poets == null) {
            loadPoets();
        }
        sortPoetList(sortMode, 0);
        downloadFinishedHandler.sendEmptyMessage(1);
    }

    public void sortPoetList(int sortMode, int anchorPosition) {
        sortPoetList(poets, sortMode, anchorPosition);
    }

    /**
     * Sorts in place. SORT_BY_NAME sorts by name, SORT_BY_DOWNLOADED puts downloaded poets first,
     * SORT_BY_PRIORITY sorts by id, and the chosen mode is saved. Any other mode, or a null list,
     * leaves the list and the saved mode unchanged.
     */
    public void sortPoetList(ArrayList<GanjoorPoet> poets, int sortMode, int anchorPosition) {

        if (poets != null) {

            // Collections.sort is stable, so within the downloaded and not-downloaded groups the
            // previous order is kept.
            if (sortMode == DataStore.SORT_BY_DOWNLOADED) {
                // downloaded poets first
                Collections.sort(poets, new Comparator<GanjoorPoet>() {
                    @Override
                    public int compare(GanjoorPoet gp1, GanjoorPoet gp2) {
                        int a = gp1.isDownloaded() ? 1 : 0;
                        int b = gp2.isDownloaded() ? 1 : 0;
                        // Example: gp1 downloaded and gp2 not gives 0 - 1 = -1, so gp1 sorts
                        // before gp2; equal flags give 0 and keep their order.
                        return b - a;
                    }
                });

                // Saving the mode makes the next arrangeList sort the same way.
                pref.edit().putInt(DataStore.PREF_SORT_MODE, DataStore.SORT_BY_DOWNLOADED).apply();

            } else if (sortMode == DataStore.SORT_BY_NAME) {

                Collections.sort(poets, new Comparator<GanjoorPoet>() {
                    @Override
                    public int compare(GanjoorPoet gp1, GanjoorPoet gp2) {
                        // String.compareTo orders by UTF-16 code units, not by locale collation.
                        return gp1.getName().compareTo(gp2.getName());
                    }
                });

                pref.edit().putInt(DataStore.PREF_SORT_MODE, DataStore.SORT_BY_NAME).apply();

            } else if (sortMode == DataStore.SORT_BY_PRIORITY) {

                Collections.sort(poets, new Comparator<GanjoorPoet>() {
                    @Override
                    public int compare(GanjoorPoet gp1, GanjoorPoet gp2) {

                        // Ascending id: for ids 3 and 7, 3 - 7 = -4 puts id 3 first.
                        return gp1.getId() - gp2.getId();
                    }
                });

                pref.edit().putInt(DataStore.PREF_SORT_MODE, DataStore.SORT_BY_PRIORITY).apply();
            }
        }
    }


    /**
     * Downloads the catalogue to DOWNLOAD_PATH/XML_FILE_NAME, the same file XMLParser.xmlToPoets
     * reads.
     */
    private void downloadXMLFile() {
        PRDownloader.download(DataStore.POETS_XML_URL, DataStore.DOWNLOAD_PATH, DataStore.XML_FILE_NAME).build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        db.open();
                        // The parser yields an empty or partial list when parsing fails, and the
                        // reload below then reflects whatever the database holds.
                        db.doUpdateOrInsertPoets(XMLParser.xmlToPoets());
                        poets = db.getPoets();
                        db.close();
                        downloadImagesIfNeeded();
                        pref.edit().putBoolean(DataStore.PREF_GET_XML, true).apply();
                        arrangeList();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // the poets already in the database, as when offline
                        loadPoets();
                        downloadImagesIfNeeded();
                        arrangeList();
                    }
                });
    }

    /**
     * Without a network, a Bundle with what = 1 makes the failure handler show the disconnected
     * message instead of starting a request.
     */
    public void downloadDB(GanjoorPoet poet) {

        boolean canDownloadDb = Utils.isNetworkConnected(activity);
        if (canDownloadDb) {
            download(poet);
        } else {
            Bundle args = new Bundle();
            args.putInt("what", 1);
            args.putInt("id", poet.getId());
            Message msg = new Message();
            msg.setData(args);
            downloadFailedHandler.sendMessage(msg);
        }
    }

    private void download(GanjoorPoet poet) {

        // Returns silently while a request for this poet id is tracked, so repeated taps don't
        // start parallel downloads of one file.
        if (map.containsKey(poet.getId())) {
            return;
        }


        DownloadRequest request = PRDownloader.download(poet.getDownloadUrl(), poet.getDBPath(), poet.getDBFileName())
                .build()
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {

                        // Example: 512 of 2048 bytes gives 0.25 and 25 percent; because this is
                        // float division, a totalBytes of 0 yields NaN or infinity instead of an
                        // exception.
                        float f = (float) progress.currentBytes / progress.totalBytes;
                        int percent = (int) (f * 100);
                        activity.onDownloadProgress(poet.getId(), percent);
                    }
                });

        request.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Hands the zip to importNewDatabase, which unzips and imports it on a worker
                // thread.
                importDB(poet);
            }

            @Override
            public void onError(com.downloader.Error error) {
                // No what key and no index are put, so the failure handler takes its
                // download-failed branch and leaves the list entry alone.
                Bundle args = new Bundle();
                args.putString("name", poet.getName());
                args.putInt("id", poet.getId());
                Message msg = new Message();
                msg.setData(args);
                downloadFailedHandler.sendMessage(msg);
            }
        });

        // Recorded after start so that cancelDownload can find the request by poet id.
        map.put(poet.getId(), request);

    }


    /**
     * Cancels and forgets the tracked request so a later downloadDB for this poet can start
     * afresh; a poet with no tracked request is ignored, and any exception is only logged.
     */
    public void cancelDownload(GanjoorPoet poet) {

        try {
            if (map.containsKey(poet.getId())) {
                Log.e("sami", " cancel dl : " + poet.getName());
                map.get(poet.getId()).cancel();
                map.remove(poet.getId());
            }
        } catch (Exception e) {
            Log.e("sami ganj man", "" + e.getMessage());
        }

    }


    private void importDB(final GanjoorPoet poet) {
        importNewDatabase(poet);
    }


    /**
     * Unzips, imports and copies the stored description into the poet on a new thread. Success is
     * then decided by asking the database whether the poet is present, not by whether those steps
     * threw.
     */
    private synchronized void importNewDatabase(final GanjoorPoet poet) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    boolean ok = Utils.unzipFile(poet.getDBFullPath());
                    if (ok) {

                        db.open();
                        db.importDB(poet.getDBFullPath());
                        String describe = db.getPoetById(poet.getId()).getDescription();
                        poet.setDescription(describe);
                        db.close();
                    }
                } catch (Exception e) {
                    Log.e("sami", "" + e.getMessage());
                    e.printStackTrace();
                }

                // Exceptions above are caught, so this check always runs and routes the result to
                // the failure or success handler.
                if (!checkPoetIsDownloaded(poet.getId())) {


                    Bundle args = new Bundle();
                    args.putString("name", poet.getName());
                    args.putInt("id", poet.getId());
                    // Scans by id: the last matching position wins, and -1 means the poet is not
                    // in the list, a case the handler skips.
                    int index = -1;
                    for (GanjoorPoet gp : poets) {
                        if (gp.getId() == poet.getId()) {
                            index = poets.indexOf(gp);
                        }
                    }
                    args.putInt("index", index);
                    Message msg = new Message();
                    msg.setData(args);
                    downloadFailedHandler.sendMessage(msg);

                } else {


                    Bundle args = new Bundle();
                    args.putString("name", poet.getName());
                    args.putInt("id", poet.getId());
                    // indexOf gives -1 when no element equals this poet, and the handler then
                    // skips the list update.
                    args.putInt("index", poets.indexOf(poet));
                    Message msg = new Message();
                    msg.setData(args);
                    // The Message's what stays 0, so downloadFinishedHandler treats it as a
                    // finished poet rather than a prepared list.
                    downloadFinishedHandler.sendMessage(msg);

                }
            }
        });

        thread.start();


    }





    /**
     * Targets are keyed by poet id, so a second request for the same poet replaces the earlier
     * Target in the map.
     */
    private void downloadImage(GanjoorPoet poet) {

        try {
            Target target = getTarget(poet);
            targets.put(poet.getId(), target);
            Picasso.with(activity).load(poet.getImageUrl()).into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the decoded bitmap as JPEG at quality 80 to the poet's image path on a new thread,
     * then marks the image downloaded. A failed write is only logged, and a failed load does
     * nothing, leaving the flag false.
     */
    private Target getTarget(GanjoorPoet poet) {

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File file = new File(poet.getImagePath());
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                            ostream.flush();
                            ostream.close();
                            poet.setImageDownloaded(true);
                        } catch (IOException e) {
                            Log.e("sami home", e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        return target;

    }


    /**
     * Needs poets already loaded; each poet's flag is set from whether its image file exists, and
     * only missing files are requested.
     */
    private void downloadImagesIfNeeded() {
        for (GanjoorPoet p : poets) {
            File file = new File(p.getImagePath());
            if (!file.exists()) {
                p.setImageDownloaded(false);
                downloadImage(p);
            } else {
                p.setImageDownloaded(true);
            }
        }
    }


    /**
     * Reads a random poem off the UI thread, falls back to DataStore's default when the database
     * returns none, and posts the poem to the activity unless DataStore.isAppTerminated is set.
     */
    public void prepareRandomPoem(HomeActivity activity) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                db.open();
                RandomPoem randomPoem = db.getRandomPoem();
                db.close();

                if (randomPoem == null) {
                    randomPoem = DataStore.getDefaultRandomPoem(activity);
                }

                final RandomPoem finalPoem = randomPoem;
                if (!DataStore.isAppTerminated) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.setupRandomPoem(finalPoem);
                        }
                    });
                }
            }
        });
        thread.start();

    }

    /**
     * Opens and closes the database around the lookup; the import worker thread calls this to
     * decide between success and failure.
     */
    public boolean checkPoetIsDownloaded(int id) {
        db.open();
        boolean result = db.checkPoet(id);
        db.close();
        return result;
    }


    /**
     * In the shown code, what == 1 comes only from arrangeList; import completions arrive with
     * what 0 and a Bundle carrying name, id and index.
     */
    private Handler downloadFinishedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                activity.onPoetsListPrepared();
            } else {

                Bundle args = msg.getData();
                String name = args.getString("name");
                int id = args.getInt("id");
                int index = args.getInt("index");
                // The @ in the localized message is replaced with the poet name.
                String itemName = activity.getString(R.string.successfully_downloaded_msg).replace("@", name);
                Utils.showSnackBar(activity, activity.contentFrame, itemName);
                Log.e("sami", "poet manager: complete : " + name + "=" + id);

                if (index != -1) {
                    poets.get(index).setDownloaded(true);
                }

                activity.onDownloadCompleted(id);
            }

        }
    };

    /**
     * The Bundle key what, not Message.what, selects the branch: 1 means no network, and a missing
     * key reads as 0 and selects the download-failed branch.
     */
    private Handler downloadFailedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int what = msg.getData().getInt("what");
            int id = msg.getData().getInt("id");


            if (what == 1) {
                Utils.showSnackBar(activity, activity.contentFrame, activity.getString(R.string.network_disconnected_msg));
                activity.onDownloadFailed(id);
            } else {

                String failedMessage = activity.getString(R.string.download_failed_msg);
                String name = msg.getData().getString("name");
                failedMessage = failedMessage.replace("@", name);
                Log.e("sami", "poet manager: failed : =" + id);
                Utils.showSnackBar(activity, activity.contentFrame, failedMessage);

                // Defaults to -1 when no index was sent, as after a PRDownloader error, so only
                // import failures update the list entry.
                int index = msg.getData().getInt("index", -1);
                // Dropping the tracked request lets the user retry the same poet.
                map.remove(id);
                if (index != -1) {
                    poets.get(index).setDownloaded(false);
                }
                activity.onDownloadFailed(id);
            }

        }
    };


}

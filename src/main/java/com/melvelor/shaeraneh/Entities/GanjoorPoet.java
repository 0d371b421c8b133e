/*
 * Holds one poet and derives the file paths for its downloaded database and its cached image.
 * Every path reads DataStore.DOWNLOAD_PATH at call time, so the paths follow whatever folder
 * HomeActivity.onCreate set. The two boolean flags record whether the database and the image are
 * present.
 */
package com.melvelor.shaeraneh.Entities;

import com.melvelor.shaeraneh.DataStore;

import java.io.File;
import java.io.Serializable;

/**
 * Poet record. Its database is downloaded as a zip into DataStore.DOWNLOAD_PATH under the name the
 * download URL ends with, and unzipped beside it; the image is cached there as "<id>.jpg".
 */
public class GanjoorPoet implements Serializable {

    private int id;
    private int catId;
    private String name;
    private String description;
    private String downloadUrl;
    private String imageUrl;
    private int fileSize;
    private boolean downloaded;
    /**
     * The constructor does not set this flag, so it starts false until setImageDownloaded is
     * called.
     */
    private boolean imageDownloaded;

    public GanjoorPoet() {
    }

    public GanjoorPoet(int id, int catId, String name, String description, String downloadUrl, String imageUrl, int fileSize, boolean downloaded) {
        this.id = id;
        this.catId = catId;
        this.name = name;
        this.description = description;
        this.downloadUrl = downloadUrl;
        this.imageUrl = imageUrl;
        this.fileSize = fileSize;
        this.downloaded = downloaded;
    }

    /**
     * Read on every call rather than stored, so a poet built before the folder was set still gets
     * the current folder.
     */
    public String getDBPath() {
        return DataStore.DOWNLOAD_PATH;
    }

    public String getDBFileName() {
        // Keeps what follows the last slash: ".../files/p1.zip" becomes "p1.zip". If there is no
        // slash, lastIndexOf gives -1 and the whole URL is kept. A null downloadUrl throws.
        return downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
    }

    public String getDBFullPath() {
        // If DOWNLOAD_PATH is null, File(String, String) ignores the parent and the result is just
        // the file name.
        return new File(getDBPath(), getDBFileName()).getPath();
    }

    public String getImagePath() {
        // The image is named by poet id, so two poets with different ids never share an image
        // file.
        return new File(DataStore.DOWNLOAD_PATH, id + ".jpg").getPath();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isImageDownloaded() {
        return imageDownloaded;
    }

    public void setImageDownloaded(boolean imageDownloaded) {
        this.imageDownloaded = imageDownloaded;
    }
}

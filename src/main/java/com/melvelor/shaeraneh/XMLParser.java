/*
 * Turns the downloaded poet catalogue XML into GanjoorPoet objects with an XmlPullParser.
 * xmlToPoets walks the file's events and hands each gdb start tag to xmlToPoet. That method
 * consumes events up to the matching gdb end tag and fills a poet from its child elements, after
 * which the outer loop continues past that end tag. Errors are logged rather than thrown, so a
 * failure yields the poets parsed up to that point.
 */
package com.melvelor.shaeraneh;

import android.util.Log;

import com.melvelor.shaeraneh.Entities.GanjoorPoet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {

    public static ArrayList<GanjoorPoet> xmlToPoets() {

        // Reads the same DOWNLOAD_PATH/XML_FILE_NAME file that GanjoorManager downloads.
        String XMLFilePath = new File(DataStore.DOWNLOAD_PATH, DataStore.XML_FILE_NAME).toString();
        FileInputStream fileInputStream = null;
        ArrayList<GanjoorPoet> poets = new ArrayList<>();
        GanjoorPoet poet;
        try {
            fileInputStream = new FileInputStream(XMLFilePath);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            // A null encoding lets the parser detect it from the document itself.
            xpp.setInput(fileInputStream, null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("gdb")) {
                    poet = xmlToPoet(xpp, eventType);
                    // Malformed entries come back null and are skipped, and parsing continues with
                    // the next gdb element.
                    if (poet != null) {
                        poets.add(poet);
                    }
                }
                eventType = xpp.next();
            }
            fileInputStream.close();
        } catch (Exception e) {
            Log.e("sami", e.getMessage());
        } finally {
            try {
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException ignored) {
            }
        }
        return poets;
    }

    /**
     * Returns null when not called on a gdb start tag, when the document ends before the closing
     * gdb tag, or when any child fails, such as a non-numeric CatID, PoetID or FileSizeInByte
     * making parseInt throw.
     */
    public static GanjoorPoet xmlToPoet(XmlPullParser xpp, int eventType) {

        GanjoorPoet poet = new GanjoorPoet();
        String text = "";
        if (eventType == XmlPullParser.START_TAG) {
            try {
                String name = xpp.getName();
                if (name.equals("gdb")) {
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        eventType = xpp.next();
                        if (eventType == XmlPullParser.END_TAG) {
                            name = xpp.getName();
                            if (name.equals("gdb")) {
                                return poet;
                            }
                        } else if (eventType == XmlPullParser.START_TAG) {
                            name = xpp.getName();
                            // nextText reads a text-only child and leaves the parser on its end
                            // tag; a child that contains elements makes it throw, which drops the
                            // whole entry.
                            text = xpp.nextText();

                            // Child names not listed below are ignored, and fields never seen keep
                            // the defaults of a new GanjoorPoet.
                            switch (name) {
                                case "CatID":
                                    poet.setCatId(Integer.parseInt(text));
                                    break;
                                case "CatName":
                                    poet.setName(text);
                                    break;
                                case "PoetID":
                                    poet.setId(Integer.parseInt(text));
                                    break;
                                case "DownloadUrl":
                                    poet.setDownloadUrl(text);
                                    break;
                                case "ImageUrl":
                                    poet.setImageUrl(text);
                                    break;
                                case "FileSizeInByte":
                                    poet.setFileSize(Integer.parseInt(text));
                                    break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("sami", "error: " + e.getMessage());
            }
        }
        return null;
    }

}

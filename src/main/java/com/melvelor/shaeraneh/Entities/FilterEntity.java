package com.melvelor.shaeraneh.Entities;

import java.util.ArrayList;

/**
 * The search filter: the chosen poets and the categories whose poems are searched.
 */
public class FilterEntity {

    public ArrayList<GanjoorPoet> poets = new ArrayList<>();
    public ArrayList<GanjoorCat> cats = new ArrayList<>();

    public void clear() {
        poets.clear();
        cats.clear();
    }

    /**
     * The category ids as an SQL list, e.g. "(3,7,12)".
     */
    public String getCatsToString() {
        StringBuilder builder = new StringBuilder("(");
        for (GanjoorCat cat : cats) {
            if (builder.length() > 1)
                builder.append(",");
            builder.append(cat.getId());
        }
        return builder.append(")").toString();
    }
}

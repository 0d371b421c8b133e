/*
 * Groups a list of GanjoorCat children under a title for the expandable-list library's
 * ExpandableGroup. It also carries a parent GanjoorCat and a poet name, which are set separately
 * through setters after construction.
 */
package com.melvelor.shaeraneh.Entities;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;

public class CategoryGroup extends ExpandableGroup {

    private GanjoorCat category;

    public String getPoetName() {
        return PoetName;
    }

    public void setPoetName(String poetName) {
        PoetName = poetName;
    }

    public GanjoorCat getCategory() {
        return category;
    }

    public void setCategory(GanjoorCat category) {
        this.category = category;
    }

    private String PoetName;

    /**
     * subCats becomes the group's child items. The category and poet name stay null until their
     * setters run.
     */
    public CategoryGroup(String title, ArrayList<GanjoorCat> subCats) {
        super(title, subCats);
    }


}

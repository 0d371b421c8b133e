/*
 * Extends GanjoorPoem with poet, category and subcategory objects plus a path string. The readable
 * path is built from those objects, not from the stored string.
 */
package com.melvelor.shaeraneh.Entities;

public class TagedPoem extends GanjoorPoem {

    private GanjoorPoet poet;
    private GanjoorCat category;
    private GanjoorCat subCategory;

    private String path;

    public TagedPoem() {

    }

    /**
     * Writes the inherited protected fields directly. favePriority stays 0 and poetName stays
     * null.
     */
    public TagedPoem(int id, int catId, String title, String url, String firstVerse, boolean isFaved, String path) {
        this.id = id;
        this.catId = catId;
        this.title = title;
        this.url = url;
        this.firstVerse = firstVerse;
        this.faved = isFaved;
        this.path = path;
    }

    /**
     * Ignores the path field set by the constructor or setPath and rebuilds the path from poet,
     * category, optional subcategory and title. With no subcategory the result is "poet > category
     * > title". A null poet or category throws NullPointerException, because nothing here catches
     * it.
     */
    public String getPath() {
        StringBuilder builder = new StringBuilder();
        builder.append(poet.getName()).append(" > ").append(category.getText());
        if (subCategory != null)
            builder.append(" > ").append(subCategory.getText());
        builder.append(" > ").append(title);

        return builder.toString();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public GanjoorCat getCategory() {
        return category;
    }

    public void setCategory(GanjoorCat category) {
        this.category = category;
    }

    public GanjoorCat getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(GanjoorCat subCategory) {
        this.subCategory = subCategory;
    }

    public GanjoorPoet getPoet() {
        return poet;
    }

    public void setPoet(GanjoorPoet poet) {
        this.poet = poet;
    }

}

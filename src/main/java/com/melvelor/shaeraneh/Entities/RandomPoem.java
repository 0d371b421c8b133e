/*
 * Extends GanjoorPoem with the poet, category and subcategory objects, so one object carries a
 * poem together with where it sits. All three stay null until their setters run.
 */
package com.melvelor.shaeraneh.Entities;

public class RandomPoem extends GanjoorPoem {

    private GanjoorCat category;
    private GanjoorCat subCategory;
    private GanjoorPoet poet;

    public RandomPoem() {
    }

    /**
     * Sets only the title and poet name through the parent constructor. id and catId stay 0, and
     * faved stays null.
     */
    public RandomPoem(String title, String poetName) {
        super(title, poetName);
    }

    public GanjoorPoet getPoet() {
        return poet;
    }

    public void setPoet(GanjoorPoet poet) {
        this.poet = poet;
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

}

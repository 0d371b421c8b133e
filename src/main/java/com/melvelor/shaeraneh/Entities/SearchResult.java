/*
 * Extends GanjoorVerse with the poet, category, subcategory and poem that a matched verse belongs
 * to, and builds a readable path from them. It keeps its own text field, and the overridden
 * getText and setText read and write only that copy.
 */
package com.melvelor.shaeraneh.Entities;

public class SearchResult extends GanjoorVerse {

    private GanjoorPoet poet;

    private GanjoorCat category;

    private GanjoorCat subCategory;

    private GanjoorPoem poem;

    /**
     * This field shadows GanjoorVerse's private text, which none of these constructors fill.
     */
    private String text;

    public SearchResult() {
    }

    public SearchResult(String text) {
        this.text = text;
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

    public GanjoorPoem getPoem() {
        return poem;
    }

    public void setPoem(GanjoorPoem poem) {
        this.poem = poem;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Joins the poet name, category text, optional subcategory text and poem title with " > ". For
     * example, poet A, category B, no subcategory and poem C give "A > B > C". If poet, category
     * or poem is null, the exception is printed and an empty string is returned.
     */
    public String getPath() {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(poet.getName()).append(" > ").append(category.getText());
            if (subCategory != null)
                builder.append(" > ").append(subCategory.getText());
            builder.append(" > ").append(poem.getTitle());

            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}

package com.ixberia.rgc.android.quiz.model;

/**
 * A quiz category as declared by a category element. Categories are kept in
 * TreeSets, so they are ordered by their id.
 */
public class Category implements Comparable<Category> {

    private String catId;
    private String name;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(Category other) {
        // A null id compares like an empty id, so categories with equal ids, or both without an
        // id, collapse into one TreeSet entry.
        String a = catId == null ? "" : catId;
        String b = other.catId == null ? "" : other.catId;
        return a.compareTo(b);
    }

    /**
     * The category list shows this text.
     */
    @Override
    public String toString() {
        // Returns null when no name was set.
        return name;
    }
}

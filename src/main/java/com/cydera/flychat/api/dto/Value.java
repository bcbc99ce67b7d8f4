/*
 * A plain data holder for one joke, made of its numeric id, its text and its category names. Each
 * setter returns the same object, so calls can be chained.
 */
package com.cydera.flychat.api.dto;

public class Value {
    private long id;
    private String joke;
    private String[] categories;

    /**
     * Returns the stored array itself, so changes made by a caller show up in this object.
     */
    public String[] getCategories() {
        return categories;
    }

    public long getId() {
        return id;
    }

    public String getJoke() {
        return joke;
    }

    public Value setCategories(String[] categories) {
        this.categories = categories;
        return this;
    }

    public Value setId(long id) {
        this.id = id;
        return this;
    }

    public Value setJoke(String joke) {
        this.joke = joke;
        return this;
    }

}

package com.daldezo.dialogs.model;

/**
 * A choice offered by a dialog: an id, a title and any object the caller attaches as a tag.
 */
public class Option {
    
    private int mId;
    private CharSequence mTitle = "";
    private Object mTag;
    
    
    public Option setId(final int id) {
        mId = id;
        return this;
    }
    
    public int getId() {
        return mId;
    }
    
    public Option setTitle(final CharSequence title) {
        mTitle = title;
        return this;
    }
    
    public CharSequence getTitle() {
        return mTitle;
    }
    
    public Option setTag(final Object tag) {
        mTag = tag;
        return this;
    }
    
    public Object getTag() {
        return mTag;
    }
    
}

/*
 * Builds gallery events only through pickFolder, posting the picked Folder with type 1 and the
 * sender's tag.
 */
package com.daldezo.owly.events;

import com.daldezo.owly.model.Folder;
import com.daldezo.owly.util.Tagger;

/**
 * Gallery actions. ACTION_FOLDER_PICKED carries the picked Folder.
 */
public class GalleryEvent extends BusEvent<Object> {


    /**
     * The only action, numbered from 0, whereas the other event classes here start their actions
     * at 1.
     */
    public static final int ACTION_FOLDER_PICKED = 0;

    public final int action;


    private GalleryEvent(final int action, final Object attachment, final Object tagSource) {
        super(1, attachment, Tagger.tag(tagSource));

        this.action = action;
    }

    public static GalleryEvent pickFolder(final Folder folder, final Object tagSource) {
        return new GalleryEvent(ACTION_FOLDER_PICKED, folder, tagSource);
    }

}

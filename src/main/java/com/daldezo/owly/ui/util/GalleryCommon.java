package com.daldezo.owly.ui.util;

import androidx.annotation.Nullable;

import com.daldezo.owly.model.Folder;
import com.daldezo.owly.model.Media;

import java.util.List;

/**
 * Helpers for the device gallery screens.
 */
public final class GalleryCommon {

    private GalleryCommon() {
    }

    /**
     * @return true if one of the media is in the folder.
     */
    public static boolean containsAtLeastOne(final Folder folder, @Nullable final List<Media> media) {
        if(media != null) {
            for(Media item : media) {
                if(item.getFolderId() == folder.getId()) {
                    return true;
                }
            }
        }

        return false;
    }

}

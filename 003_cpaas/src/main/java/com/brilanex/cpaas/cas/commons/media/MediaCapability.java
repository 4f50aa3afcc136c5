/*
 * Holds a list of media entries and answers questions about it: which media strings it carries,
 * whether a given media type is present, and whether it has any entries. Every query treats a null
 * list as empty, and the list is created on the first add.
 */
package com.brilanex.cpaas.cas.commons.media;

import com.brilanex.cpaas.cas.commons.constant.MediaType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class has the supported media capabilities
 */
public class MediaCapability implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * May be null, either from the no-argument constructor or from a null passed in; a list passed
     * in is stored as is, not copied.
     */
    private List<MediaInfo> mediaList;

    public MediaCapability(List<MediaInfo> mediaList) {
        this.mediaList = mediaList;
    }

    public MediaCapability() {
        this.mediaList = null;
    }

    public List<MediaInfo> getMediaList() {
        return mediaList;
    }

    public String[] getSupportedMediaString() {
        ArrayList<String> mediaStrings = new ArrayList<>();
        if (null == mediaList) {
            return new String[0];
        }

        for (MediaInfo media : mediaList) {
            mediaStrings.add(media.getMediaType().getMediaString());
        }
        return mediaStrings.toArray(new String[0]);
    }

    /**
     * Compares types with == and stops at the first match.
     */
    public boolean isMediaSupported(MediaType mediaType) {
        boolean ret = false;
        if (null == mediaList) {
            return ret;
        }
        for (MediaInfo media : mediaList) {
            if (mediaType == media.getMediaType()) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public boolean isEmptyMediaList() {
        boolean isEmpty = true;
        if (null != mediaList && !mediaList.isEmpty()) {
            isEmpty = false;
        }
        return isEmpty;
    }

    /**
     * Appends without checking, so adding the same type twice leaves two entries.
     */
    public void addMediaToList(MediaType mediaType) {
        if (null == mediaList) {
            mediaList = new ArrayList<>();
        }
        mediaList.add(new MediaInfo(mediaType));
    }

    @Override
    public String toString() {
        // Prints "null" when no list has been set.
        return "" + mediaList;
    }
}

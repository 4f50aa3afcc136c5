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
     * Null after the no-arg constructor. Every reader below treats null the same as an empty list.
     */
    private List<MediaInfo> mediaList;

    /**
     * Keeps the caller's list reference, so later changes on either side are shared, including
     * addMediaToList.
     */
    public MediaCapability(List<MediaInfo> ml) {
        this.mediaList = ml;
    }

    public MediaCapability() {
        this.mediaList = null;
    }

    public List<MediaInfo> getMediaList() {
        return mediaList;
    }

    /**
     * One string per entry, in list order, duplicates kept. Returns an empty array when the list
     * is null.
     */
    public String[] getSupportedMediaString() {
        ArrayList<String> mList = new ArrayList<>();
        if (null == mediaList) {
            return new String[0];
        }

        for (MediaInfo media : mediaList) {
            mList.add(media.getMediaType().getMediaString());
        }
        return mList.toArray(new String[0]);
    }

    public boolean isMediaSupported(MediaType mt) {
        boolean ret = false;
        if (null == mediaList) {
            return ret;
        }
        for (MediaInfo media : mediaList) {
            if (mt == media.getMediaType()) {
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
     * Creates the list on first use. Otherwise it appends to the existing list.
     */
    public void addMediaToList(MediaType mt) {
        if (null == mediaList) {
            mediaList = new ArrayList<>();
        }
        mediaList.add(new MediaInfo(mt));
    }

    @Override
    public String toString() {
        // Prints "null" when no list was ever set.
        return "" + mediaList;
    }
}

/*
 * Serializable holder of one MediaType, set once in the constructor and never changed; toString
 * prints only that type.
 */
package com.brilanex.cpaas.cas.commons.media;

import com.brilanex.cpaas.cas.commons.constant.MediaType;

import java.io.Serializable;

/**
 * One supported media entry of a MediaCapability.
 */
public class MediaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final MediaType mediaType;

    public MediaInfo(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    @Override
    public String toString() {
        return "MediaInfo{mediaType=" + mediaType + "}";
    }
}

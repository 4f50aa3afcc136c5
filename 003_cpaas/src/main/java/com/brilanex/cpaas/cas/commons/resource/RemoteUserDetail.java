/*
 * Immutable serializable record of the far end of a call: remoteSasId, the media capability
 * received from it, the to and from numbers, a URI and a service center id. The constructor is
 * private, so instances come only from of, which passes its arguments through unchanged.
 */
package com.brilanex.cpaas.cas.commons.resource;

import com.brilanex.cpaas.cas.commons.media.MediaCapability;

import java.io.Serializable;

public class RemoteUserDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Fields are final with no setters, so the references cannot change after creation. Whether
     * the MediaCapability object itself can change depends on that class.
     */
    private final String remoteSasId;
    private final MediaCapability receivedMediaCap;
    private final String toNumber;
    private final String fromNumber;
    private final String uri;
    private final String serviceCenterId;

    private RemoteUserDetail(String remoteSasId, MediaCapability receivedMediaCap,
        String toNumber, String fromNumber, String uri, String serviceCenterId) {
        this.remoteSasId = remoteSasId;
        this.receivedMediaCap = receivedMediaCap;
        this.toNumber = toNumber;
        this.fromNumber = fromNumber;
        this.uri = uri;
        this.serviceCenterId = serviceCenterId;
    }

    /**
     * No argument is checked, so any of them may be null, and its getter then returns null.
     */
    public static RemoteUserDetail of(String remoteSasId, MediaCapability receivedMediaCap, String toNumber,
                                      String fromNumber, String uri, String serviceCenterId){
        return new RemoteUserDetail(remoteSasId, receivedMediaCap, toNumber, fromNumber, uri, serviceCenterId);
    }

    public String getRemoteSasId() {
        return remoteSasId;
    }

    public MediaCapability getReceivedMediaCap() {
        return receivedMediaCap;
    }

    public String getToNumber() {
        return toNumber;
    }

    public String getFromNumber() {
        return fromNumber;
    }

    public String getUri() {
        return uri;
    }

    public String getServiceCenterId() {
        return serviceCenterId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the capability prints through its own
        // toString; null values print as null.
        return "RemoteUserDetail{" +
                "remoteSasId='" + remoteSasId + '\'' +
                ", receivedMediaCap=" + receivedMediaCap +
                ", toNumber='" + toNumber + '\'' +
                ", fromNumber='" + fromNumber + '\'' +
                ", uri='" + uri + '\'' +
                ", serviceCenterId='" + serviceCenterId + '\'' +
                '}';
    }
}

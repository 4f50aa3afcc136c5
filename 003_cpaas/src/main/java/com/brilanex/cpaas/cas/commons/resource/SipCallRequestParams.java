/*
 * Holds custom SIP headers for a call request. Instances are created only through of() and filled
 * with addSipCallHeader, which creates the map on first use.
 */
package com.brilanex.cpaas.cas.commons.resource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SipCallRequestParams implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Header name usable as a key for addSipCallHeader and getSipCallHeader.
     */
    public static final String X_CLIENT_INFO = "X-Client-Info";

    private Map<String, String> sipCallHeaders = null;

    private SipCallRequestParams() {
    }

    /**
     * Returns null before the first header is added, and the live map afterwards.
     */
    public Map<String, String> getSipCallHeaders() {
        return sipCallHeaders;
    }

    /**
     * A later value for the same key replaces the earlier one.
     */
    public void addSipCallHeader(String key, String value) {
        if (null == sipCallHeaders) {
            sipCallHeaders = new HashMap<>();
        }
        sipCallHeaders.put(key, value);
    }

    public String getSipCallHeader (String key) {
        String value = null;
        // A null key or no headers yields null without touching the map.
        if (null != sipCallHeaders && null != key) {
            value = sipCallHeaders.get(key);
        }
        return value;
    }

    public static SipCallRequestParams of () {
        return new SipCallRequestParams();
    }
}

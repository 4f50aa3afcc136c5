/*
 * Collects SIP custom headers and a SIP response code for deleting a call. The header map is
 * created lazily on the first addSipHeader call.
 */
package com.brilanex.cpaas.cas.commons.resource;

import com.brilanex.cpaas.cas.commons.constant.SipResponseCode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DeleteCallResources implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Header name for the To header, for use as a key with addSipHeader and getSipHeader.
     */
    public static final String TO_HEADER = "To";

    private Map<String, String> sipCustomHeaders;
    private SipResponseCode sipResponseCode;

    /**
     * Returns null until a header is added, and the live map afterwards.
     */
    public Map<String, String> getSipCustomHeaders() {
        return sipCustomHeaders;
    }

    public void setSipResponseCode(SipResponseCode sipResponseCode) {
        this.sipResponseCode = sipResponseCode;
    }

    public SipResponseCode getSipResponseCode() {
        return sipResponseCode;
    }

    /**
     * A repeated key replaces the earlier value, and HashMap also accepts a null key or value.
     */
    public void addSipHeader(String key, String value) {
        if (null == sipCustomHeaders) {
            sipCustomHeaders = new HashMap<>();
        }
        sipCustomHeaders.put (key, value);
    }

    public String getSipHeader (String key) {
        String value = null;
        // A null key, an absent map and a missing key all give null.
        if (null != sipCustomHeaders && null != key) {
            value = sipCustomHeaders.get(key);
        }
        return value;
    }
}

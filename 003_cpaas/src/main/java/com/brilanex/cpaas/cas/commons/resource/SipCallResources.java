/*
 * Holds the SIP-side data for one call. The attempt time is fixed when the object is built through
 * the static factory `of()`. The header map is created on the first added header. The relay
 * headers, remote user detail, SAS ID, direction and collocate values are set afterwards through
 * setters. Every optional field starts null except the direction, which starts as PEER_TO_APP.
 */
package com.brilanex.cpaas.cas.commons.resource;

import com.brilanex.cpaas.cas.commons.constant.CallDirectionType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public class SipCallResources implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String TO_HEADER = "To";
    public static final String CISCO_GUCID = "Cisco-Gucid";
    public static final String X_GENESYS_CALLUUID = "X-Genesys-CallUUID";
    public static final String P_CHARGING_VECTOR = "P-Charging-Vector";
    public static final String X_CLIENT_INFO = "X-Client-Info";
    public static final String UTC = "UTC";
    /**
     * Null until the first addSipHeader call, so getSipHeaders can return null. It is a HashMap,
     * so adding a key again replaces the earlier value.
     */
    private Map<String, String> sipHeaders;
    private Map<String, String> relayHeadersToBot;
    /**
     * Has no setter; the value given to `of()` is kept for the object's lifetime.
     */
    private String callAttemptTime;
    private RemoteUserDetail remoteUserDetail;
    private String sasID;
    private CallDirectionType callDirectionType;
    private String collocateConfId;
    private String collocateMethod;

    private SipCallResources(String callAttemptTime) {
        this.callAttemptTime = callAttemptTime;
        this.sipHeaders = null;
        this.relayHeadersToBot = null;
        this.remoteUserDetail = null;
        this.sasID = null;
        // Any call whose direction is never set reports PEER_TO_APP.
        this.callDirectionType = CallDirectionType.PEER_TO_APP;
        this.collocateConfId = null;
        this.collocateMethod = null;
    }

    public Map<String, String> getSipHeaders() {
        return sipHeaders;
    }

    /**
     * Creates the map on first use, so an object with no headers keeps a null map rather than an
     * empty one.
     */
    public void addSipHeader(String key, String value) {
        if (null == sipHeaders) {
            sipHeaders = new HashMap<>();
        }
        sipHeaders.put(key, value);
    }

    /**
     * Returns null in three cases: the map was never created, the key is null, or the key is
     * absent. Lookup is an exact, case-sensitive HashMap match, so "to" does not find a value
     * stored under TO_HEADER ("To").
     */
    public String getSipHeader(String key) {
        String value = null;
        if (null != sipHeaders && null != key) {
            value = sipHeaders.get(key);
        }
        return value;
    }

    public Map<String, String> getRelayHeadersToBot() {
        return relayHeadersToBot;
    }

    /**
     * Stores the caller's map reference as given, so later changes the caller makes to that map
     * show through getRelayHeadersToBot.
     */
    public void setRelayHeadersToBot(Map<String, String> relayHeadersToBot) {
        this.relayHeadersToBot = relayHeadersToBot;
    }

    public RemoteUserDetail getRemoteUserDetail() {
        return remoteUserDetail;
    }

    public void setRemoteUserDetail(RemoteUserDetail remoteUserDetail) {
        this.remoteUserDetail = remoteUserDetail;
    }

    public String getSasID() {
        return sasID;
    }

    public void setSasID(String sasID) {
        this.sasID = sasID;
    }

    public String getCallAttemptTime() {
        return callAttemptTime;
    }

    public CallDirectionType getCallDirectionType() {
        return callDirectionType;
    }

    public void setCallDirectionType(CallDirectionType callDirectionType) {
        this.callDirectionType = callDirectionType;
    }

    public String getCollocateConfId() {
        return collocateConfId;
    }

    public void setCollocateConfId(String collocateConfId) {
        this.collocateConfId = collocateConfId;
    }

    public String getCollocateMethod() {
        return collocateMethod;
    }

    public void setCollocateMethod(String collocateMethod) {
        this.collocateMethod = collocateMethod;
    }

    public static SipCallResources of(@Nonnull String callAttemptTime) {
        return new SipCallResources(callAttemptTime);
    }

    /**
     * Prints only the header map, the relay headers and the attempt time. Null maps print as
     * "null", and non-null maps print in HashMap's own order.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SipCallResources{");
        sb.append(" \"").append("sipHeader").append("\":\"").append(sipHeaders).append("\"");
        sb.append(", \"relayHeadersToBot\": \"").append(relayHeadersToBot).append("\"");
        sb.append(", \"callAttemptTime\": \"").append(callAttemptTime).append("\"");
        sb.append('}');
        return sb.toString();
    }

}

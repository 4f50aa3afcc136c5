/*
 * Carries two options for a conference request: whether a control leg is needed, and the
 * conference type. They are set through the nested Builder, because the constructor is private.
 */
package com.brilanex.cpaas.cas.commons.resource;

import com.brilanex.cpaas.cas.commons.constant.ConferenceType;

import java.io.Serializable;

public class ConferenceRequestParams implements Serializable {

    private boolean controlLegRequired;
    private ConferenceType conferenceType;

    /**
     * Copies the builder values unchecked. Options that were not set stay false and null.
     */
    private ConferenceRequestParams(ConferenceRequestParams.Builder builder) {
        this.controlLegRequired = builder.controlLegRequired;
        this.conferenceType = builder.conferenceType;
    }

    /**
     * Setters chain by returning the builder. build() can run repeatedly, each time giving an
     * independent params object from the current values.
     */
    public static final class Builder {

        private boolean controlLegRequired;
        private ConferenceType conferenceType;

        public ConferenceRequestParams.Builder controlLegRequired(boolean val) {
            controlLegRequired = val;
            return this;
        }

        public ConferenceRequestParams.Builder conferenceType(ConferenceType val) {
            conferenceType = val;
            return this;
        }

        public ConferenceRequestParams build() {
            return new ConferenceRequestParams(this);
        }
    }

    public boolean isControlLegRequired() {
        return controlLegRequired;
    }

    public ConferenceType getConferenceType() {
        return conferenceType;
    }
    
    @Override
    public String toString() {
        return "ConferenceRequestParams{" +
                "controlLegRequired=" + controlLegRequired +
                ", conferenceType=" + conferenceType +
                '}';
    }
}

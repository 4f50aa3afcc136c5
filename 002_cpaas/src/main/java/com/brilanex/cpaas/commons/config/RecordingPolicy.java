/*
 * Serializable holder for one Integer recording percentage with no range check, so null, negative
 * or above-100 values are kept as given.
 */
package com.brilanex.cpaas.commons.config;

import java.io.Serializable;

public class RecordingPolicy implements Serializable {

    private static final long serialVersionUID = 301L;

    private Integer percentageRecording;

    public Integer getPercentageRecording() {
        return percentageRecording;
    }

    public void setPercentageRecording(Integer percentageRecording) {
        this.percentageRecording = percentageRecording;
    }

    @Override
    public String toString() {
        // The value is wrapped in double quotes, so a null percentage prints as the quoted text
        // null.
        final StringBuilder sb = new StringBuilder("RecordingPolicy{");
        sb.append(", \"percentageRecording\": \"").append(percentageRecording).append("\"");
        sb.append('}');
        return sb.toString();
    }
}

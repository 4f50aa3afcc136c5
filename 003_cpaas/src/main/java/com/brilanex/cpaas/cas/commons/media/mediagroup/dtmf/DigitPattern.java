/*
 * Describes a digit pattern: an optional maximum and minimum, a digit string and an event type.
 * Instances are made only through the nested Builder. Callers chain its setters and then call
 * build, which copies the builder's current values into a new object. Nothing is validated, so any
 * field left unset stays null and the minimum is never checked against the maximum.
 */
package com.brilanex.cpaas.cas.commons.media.mediagroup.dtmf;

import com.brilanex.cpaas.cas.commons.media.mediagroup.MsEventType;

import java.io.Serializable;

public class DigitPattern implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Integer maxDigit;
    private final Integer minDigit;
    private final String digit;
    private MsEventType dtmfEvent;

    /**
     * Private so that objects come only from Builder.build. The builder's values are read once
     * here, so later builder calls don't change this object.
     */
    private DigitPattern(Builder builder) {
        this.maxDigit = builder.maxDigit;
        this.minDigit = builder.minDigit;
        this.digit = builder.digit;
        this.dtmfEvent = builder.dtmfEvent;
    }

    @Override
    public String toString() {
        // Unset fields print as null.
        final StringBuilder sb = new StringBuilder("[");
        sb.append("maxDigit=").append(maxDigit);
        sb.append(", minDigit=").append(minDigit);
        sb.append(", digit=").append(digit);
        sb.append(", dtmfEvent=").append(dtmfEvent);
        sb.append("]");
        return sb.toString();
    }

    public Integer getMaxDigit() {
        return maxDigit;
    }

    public Integer getMinDigit() {
        return minDigit;
    }

    public String getDigit() {
        return digit;
    }

    public MsEventType getDtmfEvent() {
        return dtmfEvent;
    }

    /**
     * Each setter stores its argument and returns the same builder for chaining. Setters may be
     * called in any order or repeated, and the last value wins.
     */
    public static final class Builder {
        private Integer maxDigit;
        private Integer minDigit;
        private String digit;
        private MsEventType dtmfEvent;

        public Builder maxDigit(final Integer maxDigit) {
            this.maxDigit = maxDigit;
            return this;
        }

        public Builder digit(final String digit) {
            this.digit = digit;
            return this;
        }

        public Builder minDigit(final Integer minDigit) {
            this.minDigit = minDigit;
            return this;
        }

        public Builder dtmfEvent(final MsEventType dtmfEvent) {
            this.dtmfEvent = dtmfEvent;
            return this;
        }

        /**
         * May be called more than once; each call yields a separate object holding the values set
         * so far.
         */
        public DigitPattern build() {
            return new DigitPattern(this);
        }
    }
}

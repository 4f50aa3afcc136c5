/*
 * Carries a management event for a call with only the base fields: destination and call
 * identifier, no source and no timeout.
 */
package com.brilanex.cpaas.cas.commons.event;

public class CasServiceMgmtEvent extends CallEvent {

    private static final long serialVersionUID = 1L;

    private CasServiceMgmtEvent(final CasServiceMgmtEventBuilder builder) {
        super(builder);
    }

    public static class CasServiceMgmtEventBuilder extends CallEventBuilder {

        /**
         * Two-string base constructor: source null, timeout 0, timeout event null; either argument
         * being null throws NullPointerException.
         */
        public CasServiceMgmtEventBuilder(final String destComponent, final String callIdentifier) {
            super(destComponent, callIdentifier);
        }

        @Override
        protected CasServiceMgmtEventBuilder self() {
            return this;
        }

        @Override
        public CasServiceMgmtEvent build() {
            return new CasServiceMgmtEvent(this);
        }


    }
}

package com.brilanex.cpaas.cas.commons.event;

/**
 * 
 * Event from MSCall FSM to Call FSM with all parameters needed for media
 * connection towards MS.
 */
public class GetMSLockedSettingsRespEvent extends CallEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Called by Builder#build().
     * 
     * @param builder
     */
    private GetMSLockedSettingsRespEvent(final Builder builder) {
        super(builder);

    }

    public static class Builder extends CallEventBuilder {

        /**
         * Adds no fields to CallEvent. Source stays null and no timeout is set; both arguments
         * must be non-null.
         */
        public Builder(final String destComponent, final String callIdentifier) {
            super(destComponent, callIdentifier);
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public GetMSLockedSettingsRespEvent build() {
            return new GetMSLockedSettingsRespEvent(this);
        }

    }

}

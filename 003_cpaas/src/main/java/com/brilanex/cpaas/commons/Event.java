package com.brilanex.cpaas.commons;

import java.io.Serializable;

/**
 * Base of every event passed between components. It carries the payload added to its builder and,
 * when given, a timeout value with the event to raise when it expires (0 and null otherwise).
 */
public abstract class Event implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Payload payload;
    private final int timeOutValue;
    private final Event timeOutEvent;

    protected Event(EventBuilder eventBuilder, int timeOutValue, Event timeOutEvent) {
        this.payload = eventBuilder.payload;
        this.timeOutValue = timeOutValue;
        this.timeOutEvent = timeOutEvent;
    }

    /**
     * Null when no payload was added to the builder.
     */
    public Payload getPayload() {
        return payload;
    }

    public abstract static class EventBuilder {
        private Payload payload;

        protected EventBuilder() {
        }

        protected abstract EventBuilder self();

        public abstract Event build();

        /**
         * A later call replaces the payload added before.
         */
        public EventBuilder addPayLoad(Payload payload) {
            this.payload = payload;
            return self();
        }
    }
}

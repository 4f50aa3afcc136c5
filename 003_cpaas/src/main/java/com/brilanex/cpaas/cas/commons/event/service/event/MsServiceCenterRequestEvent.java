package com.brilanex.cpaas.cas.commons.event.service.event;

import com.brilanex.cpaas.cas.commons.constant.MsServiceType;
import com.brilanex.cpaas.commons.Event;

/**
 * Adds a service type and an ack flag to ServiceEvent. Both are final and are copied from the
 * builder once, at construction.
 */
public class MsServiceCenterRequestEvent extends ServiceEvent {
        private static final long   serialVersionUID = 1L;
        private final MsServiceType serviceType;
        /**
         * False whenever the builder constructor used takes no ack argument.
         */
        private final boolean       ack;

        /**
         * Gets the service type.
         * 
         * @return the service type
         */
        public MsServiceType getServiceType() {
            return this.serviceType;
        }

        /**
         * Checks if is ack.
         * 
         * @return true, if is ack
         */
        public boolean isAck() {
            return this.ack;
        }

        /**
         * Instantiates a new ms service center request event.
         * 
         * @param builder the builder
         */
        private MsServiceCenterRequestEvent(Builder builder) {
            super(builder);
            // serviceType is not null-checked here or in the builder, so getServiceType() may
            // return null.
            this.serviceType = builder.serviceType;
            this.ack = builder.ack;
        }

        /**
         * The Class Builder.
         */
        public static class Builder extends ServiceEventBuilder {
            /**
             * These mirror the event's fields and are final. A builder's values are fixed when it
             * is created, so every event it builds carries the same service type and ack.
             */
            private final MsServiceType serviceType;
            private final boolean       ack;

            /**
             * Instantiates a new builder.
             * 
             * @param destComponent the dest component
             * @param sourceComponent the source component
             * @param callIdentifier the call identifier
             * @param serviceType the service type
             */
            public Builder(String destComponent, String sourceComponent, String callIdentifier,
                    MsServiceType serviceType) {
                // The three-string form takes no timeout, so ServiceEvent stores a timeout of 0
                // and a null timeout event. Ack is false.
                super(destComponent, sourceComponent, callIdentifier);
                this.serviceType = serviceType;
                this.ack = false;
            }

            /**
             * Instantiates a new builder.
             * 
             * @param destComponent the dest component
             * @param sourceComponent the source component
             * @param callIdentifier the call identifier
             * @param timeoutInMilliSecs the timeout in milli secs
             * @param event the event
             * @param serviceType the service type
             */
            public Builder(String destComponent, String sourceComponent, String callIdentifier,
                    int timeoutInMilliSecs, Event event, MsServiceType serviceType) {
                // The timeout value and timeout event pass through unchecked, and a null event is
                // accepted. Ack is false.
                super(destComponent, sourceComponent, callIdentifier, timeoutInMilliSecs, event);
                this.serviceType = serviceType;
                this.ack = false;
            }

            /**
             * Instantiates a new builder.
             * 
             * @param destComponent the destination component
             * @param sourceComponent the source component
             * @param callIdentifier the call identifier
             * @param serviceType the service type
             * @param ack the ack
             */
            public Builder(String destComponent, String sourceComponent, String callIdentifier,
                    MsServiceType serviceType, boolean ack) {
                // Same as the first constructor, except the caller sets ack.
                super(destComponent, sourceComponent, callIdentifier);
                this.serviceType = serviceType;
                this.ack = ack;
            }

            /**
             * Instantiates a new builder.
             * 
             * @param destComponent the dest component
             * @param sourceComponent the source component
             * @param callIdentifier the call identifier
             * @param timeoutInMilliSecs the timeout in milli secs
             * @param event the event
             * @param serviceType the service type
             * @param ack the ack
             */
            public Builder(String destComponent, String sourceComponent, String callIdentifier,
                    int timeoutInMilliSecs, Event event, MsServiceType serviceType,boolean ack) {
                super(destComponent, sourceComponent, callIdentifier, timeoutInMilliSecs, event);
                this.serviceType = serviceType;
                this.ack = ack;
            }

            /* (non-Javadoc)
             * @see com.brilanex.cpaas.cas.commons.event.service.event.ServiceEvent.ServiceEventBuilder#self()
             */
            @Override
            protected Builder self() {
                return this;
            }

            /* (non-Javadoc)
             * @see com.brilanex.cpaas.cas.commons.event.service.event.ServiceEvent.ServiceEventBuilder#build()
             */
            @Override
            public MsServiceCenterRequestEvent build() {
                // Returns the concrete type, so callers can read serviceType and ack without a
                // cast.
                return new MsServiceCenterRequestEvent(this);
            }
        }
	}

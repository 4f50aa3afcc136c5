package com.brilanex.cpaas.cas.commons.event.service.event;

import com.google.common.base.Preconditions;
import com.brilanex.cpaas.commons.Event;

/**
 * @description Abstract class which forms the base class for service events.
 *              It holds the destination, source and service id details
 */

public abstract class ServiceEvent extends Event {
        /**
         * Declared explicitly so the serialized form does not change with the build. Each subclass
         * declares its own value.
         */
        private static final long serialVersionUID = 1L;
        private final String      destComponent;
        private final String      sourceComponent;
        private final String      serviceIdentifier;


        /**
         * Instantiates a new service event.
         * 
         * @param serviceEventBuilder
         *            the service event builder
         */
        protected ServiceEvent(ServiceEventBuilder serviceEventBuilder) {
            // The timeout value and event come from the builder. They are 0 and null unless the
            // five-argument builder constructor was used.
            super(serviceEventBuilder, serviceEventBuilder.timeOutValue, serviceEventBuilder.timeOutEvent);
            this.destComponent = serviceEventBuilder.destComponent;
            this.sourceComponent = serviceEventBuilder.sourceComponent;
            this.serviceIdentifier = serviceEventBuilder.serviceIdentifier;
        }

        /**
         * The Class ServiceEventBuilder.
         */
        protected static abstract class ServiceEventBuilder extends EventBuilder {
            /**
             * All final, so the builder is fixed once created and every event built from it shares
             * these values.
             */
            private final String destComponent;
            private final String sourceComponent;
            private final String serviceIdentifier;
            private final int timeOutValue;
            private final Event timeOutEvent;

            /**
             * Instantiates a new builder.
             * 
             * @param destComponent
             *            the destination component
             * @param sourceComponent
             *            the source component
             * @param serviceIdentifier
             *            the service identifier
             */
            public ServiceEventBuilder(String destComponent, String sourceComponent,
                    String serviceIdentifier) {
                // Guava's checkNotNull throws NullPointerException when the builder is created. As
                // a result, a built event never holds a null component or identifier.
                this.destComponent = Preconditions.checkNotNull(destComponent);
                this.sourceComponent = Preconditions.checkNotNull(sourceComponent);
                this.serviceIdentifier = Preconditions.checkNotNull(serviceIdentifier);
                this.timeOutValue = 0;
                this.timeOutEvent = null;
            }
            
			/**
			 * Only the three strings are checked. timeOutValue and timeOutEvent are stored as
			 * given, including a negative value or null.
			 */
			public ServiceEventBuilder(String destComponent,
					String srcComponent, String serviceIdentifier,
					int timeOutValue, Event timeOutEvent) {
				this.destComponent = Preconditions.checkNotNull(destComponent);
                this.sourceComponent = Preconditions.checkNotNull(srcComponent);
                this.serviceIdentifier = Preconditions.checkNotNull(serviceIdentifier);
                this.timeOutValue =timeOutValue;
                this.timeOutEvent = timeOutEvent;
			}


            /**
             * Subclass builders override this with their own, narrower return type.
             */
            @Override
            protected ServiceEventBuilder self() {
                return this;
            }

            /*
             * (non-Javadoc)
             * @see com.brilanex.cpaas.commons.Event.EventBuilder#build()
             */
            @Override
            public abstract Event build();
        }


        /**
         * The source component is left out. Destination "ms" and identifier "call-7" give
         * "ms-call-7".
         */
        @Override
        public String toString() {
            return new StringBuilder(this.destComponent).append("-").append(this.serviceIdentifier)
                    .toString();
        }

        /**
         * Gets the destination component.
         * 
         * @return the destination component
         */
        public String getDestComponent() {
            return this.destComponent;
        }

        /**
         * Gets the source component.
         * 
         * @return the source component
         */
        public String getSourceComponent() {
            return this.sourceComponent;
        }

        /**
         * Gets the service identifier.
         * 
         * @return the service identifier
         */
        public String getServiceIdentifier() {
            return this.serviceIdentifier;
        }

}

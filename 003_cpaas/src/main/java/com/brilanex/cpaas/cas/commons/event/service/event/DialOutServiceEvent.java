/*
 * A dial-out request as a ProxyEvent subtype, so it shares ProxyEvent's builder chain down to
 * ServiceEventBuilder. It adds no fields, and its timeout is fixed at zero with no timeout event.
 */
package com.brilanex.cpaas.cas.commons.event.service.event;

import com.brilanex.cpaas.commons.Event;

public class DialOutServiceEvent extends ProxyEvent {
        private static final long serialVersionUID = 1L;

        protected DialOutServiceEvent(DialOutServiceEventBuilder dialOutBuilder) {
            super(dialOutBuilder);
    }

    public static class DialOutServiceEventBuilder extends ProxyEventBuilder {

        public DialOutServiceEventBuilder(String destComponent,
                                          String sourceComponent,
                                          String serviceIdentifier) {
            super(destComponent, sourceComponent, serviceIdentifier);
        }

        @Override
        public Event build() {
            return new DialOutServiceEvent(this);
        }
    }
}

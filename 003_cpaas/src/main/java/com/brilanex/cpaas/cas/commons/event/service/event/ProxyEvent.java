/*
 * A concrete middle layer that CallStatusServiceEvent and DialOutServiceEvent extend. They reuse
 * ProxyEventBuilder, which only narrows the builder type of ServiceEventBuilder.
 */
package com.brilanex.cpaas.cas.commons.event.service.event;

import com.brilanex.cpaas.commons.Event;

public class ProxyEvent extends ServiceEvent{

        private static final long serialVersionUID = 1L;

        protected ProxyEvent(ProxyEventBuilder proxyEventBuilder) {
		super(proxyEventBuilder);
	}
	
	public static class ProxyEventBuilder extends ServiceEventBuilder {
        public ProxyEventBuilder(String destComponent, String sourceComponent,
                        String serviceIdentifier) {
            super(destComponent, sourceComponent, serviceIdentifier);
        }

        @Override
        protected ProxyEventBuilder self() {
            return this;
        }

        @Override
        public Event build() {
            return new ProxyEvent(this);
        }
    }
}

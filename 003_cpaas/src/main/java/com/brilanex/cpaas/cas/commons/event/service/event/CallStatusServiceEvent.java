/*
 * Call status wrapped as a ProxyEvent subtype. It carries only the destination, source and service
 * identifier, which the ServiceEventBuilder constructor null-checks.
 */
package com.brilanex.cpaas.cas.commons.event.service.event;

import com.brilanex.cpaas.commons.Event;

public class CallStatusServiceEvent extends ProxyEvent {

        private static final long serialVersionUID = 1L;

        protected CallStatusServiceEvent(CallStatusServiceEventBuilder callStatusBuilder) {
	        super(callStatusBuilder);
	    }

	    public static class CallStatusServiceEventBuilder extends ProxyEventBuilder {

	        public CallStatusServiceEventBuilder(String destComponent,String sourceComponent,String serviceIdentifier) {
	            super(destComponent, sourceComponent, serviceIdentifier);
	        }

	        @Override
	        public Event build() {
	            return new CallStatusServiceEvent(this);
	        }
	    }

}

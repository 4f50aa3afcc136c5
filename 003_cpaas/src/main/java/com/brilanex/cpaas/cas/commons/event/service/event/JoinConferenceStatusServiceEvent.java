/*
 * A status report for a conference join, as a ConferenceEvent subtype. Its builder passes the
 * three identifiers to ServiceEventBuilder, which rejects nulls and leaves no timeout set.
 */
package com.brilanex.cpaas.cas.commons.event.service.event;

import com.brilanex.cpaas.commons.Event;

public class JoinConferenceStatusServiceEvent extends ConferenceEvent{
        private static final long serialVersionUID = 1L;

        protected JoinConferenceStatusServiceEvent(ConferenceStatusEventBuilder builder) {
	        super(builder);
	    }

	    public static class ConferenceStatusEventBuilder extends ConferenceEventBuilder {

	        public ConferenceStatusEventBuilder(String destComponent, String sourceComponent,
	                                                String serviceIdentifier) {
	            super(destComponent, sourceComponent, serviceIdentifier);
	        }

	        @Override
	        public Event build() {
	            return new JoinConferenceStatusServiceEvent(this);
	        }
		}
}

/*
 * A join-conference request, a ConferenceEvent subtype with no fields of its own.
 */
package com.brilanex.cpaas.cas.commons.event.service.event;

import com.brilanex.cpaas.commons.Event;

public class JoinConferenceReqServiceEvent extends ConferenceEvent {
	
        private static final long serialVersionUID = 1L;

        protected JoinConferenceReqServiceEvent(CreateConfReqServiceEventBuilder builder) {
	        super(builder);
	    }

	    /**
	     * This builder has the same simple name as the one nested in
	     * CreateConferenceReqServiceEvent. Code must qualify it by the outer class to get a join
	     * event rather than a create event.
	     */
	    public static class CreateConfReqServiceEventBuilder extends ConferenceEventBuilder {

	        public CreateConfReqServiceEventBuilder(String destComponent, String sourceComponent,
	                                                String serviceIdentifier) {
	            super(destComponent, sourceComponent, serviceIdentifier);
	        }

	        @Override
	        public Event build() {
	            return new JoinConferenceReqServiceEvent(this);
	        }
	    }
}

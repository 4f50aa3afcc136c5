/*
 * A rejoin-conference request as a ConferenceEvent subtype. Like the other conference requests, it
 * adds no fields and is told apart only by its class.
 */
package com.brilanex.cpaas.cas.commons.event.service.event;

import com.brilanex.cpaas.commons.Event;

public class ReJoinConferenceReqServiceEvent extends ConferenceEvent {
		
        private static final long serialVersionUID = 1L;

        protected ReJoinConferenceReqServiceEvent (
			ReJoinConferenceReqServiceEventBuilder builder) {
		super(builder);
	}
	
	public static class ReJoinConferenceReqServiceEventBuilder extends ConferenceEventBuilder {
		
		public ReJoinConferenceReqServiceEventBuilder (String destComponent,
						String sourceComponent, String serviceIdentifier) {
			super(destComponent, sourceComponent, serviceIdentifier);
		}
		
		@Override
		public Event build() {
			return new ReJoinConferenceReqServiceEvent (this);
		}
	}
}

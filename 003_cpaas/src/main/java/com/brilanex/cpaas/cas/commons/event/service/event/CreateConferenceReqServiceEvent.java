/*
 * A create-conference request as a ConferenceEvent subtype, set apart from the others only by its
 * class. The builder passes all three identifiers straight to ServiceEventBuilder, which leaves
 * the timeout at zero with no timeout event.
 */
package com.brilanex.cpaas.cas.commons.event.service.event;

import com.brilanex.cpaas.commons.Event;

public class CreateConferenceReqServiceEvent extends ConferenceEvent {
		
        private static final long serialVersionUID = 1L;

        protected CreateConferenceReqServiceEvent (
	    		CreateConfReqServiceEventBuilder builder){
	    	super (builder);
	    }
	
	   public static class CreateConfReqServiceEventBuilder extends ConferenceEventBuilder {

		    public CreateConfReqServiceEventBuilder(String destComponent,
			    String sourceComponent, String serviceIdentifier) {
			super(destComponent, sourceComponent, serviceIdentifier);
		    }

		    @Override
            public Event build() {
                return new CreateConferenceReqServiceEvent (this);
            }
		}
}

/*
 * The response to a delete-conference request, a ConferenceEvent subtype that carries only the
 * destination, source and service identifier. If any of these is null, the builder constructor
 * throws before an event exists.
 */
package com.brilanex.cpaas.cas.commons.event.service.event;

import com.brilanex.cpaas.commons.Event;

public class DeleteConferenceRespServiceEvent extends ConferenceEvent { 
	
        private static final long serialVersionUID = 1L;

        protected DeleteConferenceRespServiceEvent (
	    		DeleteConfRespServiceEventBuilder builder){
	    	super (builder);
	    }
	
	    public static class DeleteConfRespServiceEventBuilder extends ConferenceEventBuilder {

	        public DeleteConfRespServiceEventBuilder(String destComponent,
	                                                 String sourceComponent,
	                                                 String serviceIdentifier) {
	            super(destComponent, sourceComponent, serviceIdentifier);
	        }

	        @Override
	        public Event build() {
	            return new DeleteConferenceRespServiceEvent (this);
	        }
	    }
}

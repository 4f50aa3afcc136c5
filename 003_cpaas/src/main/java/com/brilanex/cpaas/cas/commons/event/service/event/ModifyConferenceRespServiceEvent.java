/*
 * The response to a modify-conference request, differing from ModifyConferenceReqServiceEvent only
 * by class. Both go through ConferenceEventBuilder, whose self() returns the builder unchanged.
 */
package com.brilanex.cpaas.cas.commons.event.service.event;

import com.brilanex.cpaas.commons.Event;

public class ModifyConferenceRespServiceEvent extends ConferenceEvent {
		
        private static final long serialVersionUID = 1L;

        protected ModifyConferenceRespServiceEvent (
	    		ModifyConfRespServiceEventBuilder builder){
	    	super (builder);
	    }
	
	    public static class ModifyConfRespServiceEventBuilder extends ConferenceEventBuilder {

	        public ModifyConfRespServiceEventBuilder(String destComponent,
	                                                 String sourceComponent,
	                                                 String serviceIdentifier) {
	            super(destComponent, sourceComponent, serviceIdentifier);
	        }

	        @Override
	        public Event build() {
	            return new ModifyConferenceRespServiceEvent (this);
	        }
	    }
}

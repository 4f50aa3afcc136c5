/*
 * A delete-conference request as a ConferenceEvent subtype with no fields of its own. Its builder
 * uses the three-argument ServiceEventBuilder constructor, so the event always has a zero timeout
 * and no timeout event.
 */
package com.brilanex.cpaas.cas.commons.event.service.event;

import com.brilanex.cpaas.commons.Event;

public class DeleteConferenceReqServiceEvent extends ConferenceEvent { 
	
        private static final long serialVersionUID = 1L;

        protected DeleteConferenceReqServiceEvent (
	    		DeleteConfReqServiceEventBuilder builder){
	    	super (builder);
	    }
	
	    public static class DeleteConfReqServiceEventBuilder extends ConferenceEventBuilder {

	        public DeleteConfReqServiceEventBuilder(String destComponent,
	                                                String sourceComponent,
	                                                String serviceIdentifier) {
	            super(destComponent, sourceComponent, serviceIdentifier);
	        }

	        @Override
	        public Event build() {
	            return new DeleteConferenceReqServiceEvent (this);
	        }
	    }
}

/*
 * A modify-conference request, a ConferenceEvent subtype with no fields of its own. Its toString()
 * joins the destination component and service identifier with a dash, so destination "MS" and
 * identifier "42" give "MS-42".
 */
package com.brilanex.cpaas.cas.commons.event.service.event;

import com.brilanex.cpaas.commons.Event;

public class ModifyConferenceReqServiceEvent extends ConferenceEvent {
		
        private static final long serialVersionUID = 1L;

        protected ModifyConferenceReqServiceEvent (
	    		ModifyConfReqServiceEventBuilder builder){
	    	super (builder);
	    }
	
	    public static class ModifyConfReqServiceEventBuilder extends ConferenceEventBuilder {

	        public ModifyConfReqServiceEventBuilder(String destComponent, String sourceComponent,
	                                                String serviceIdentifier) {
	            super(destComponent, sourceComponent, serviceIdentifier);
	        }

	        @Override
	        public Event build() {
	            return new ModifyConferenceReqServiceEvent (this);
	        }
	    }
}

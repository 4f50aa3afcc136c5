/*
 * The response counterpart of CreateConferenceReqServiceEvent, differing from it only by class. It
 * carries the destination, source and service identifier, and any null among them causes a
 * NullPointerException.
 */
package com.brilanex.cpaas.cas.commons.event.service.event;

import com.brilanex.cpaas.commons.Event;

public class CreateConferenceRespServiceEvent extends ConferenceEvent { 
	
        private static final long serialVersionUID = 1L;

        protected CreateConferenceRespServiceEvent (
	    		CreateConfRespServiceEventBuilder builder){
	    	super (builder);
	    }
	
	public static class CreateConfRespServiceEventBuilder 
		extends ConferenceEventBuilder 
	{

		public CreateConfRespServiceEventBuilder(String destComponent,
			String sourceComponent, String serviceIdentifier) 
		{
			super(destComponent, sourceComponent, serviceIdentifier);
		}

		@Override
		public Event build() {
			return new CreateConferenceRespServiceEvent (this);
		}
	}
}

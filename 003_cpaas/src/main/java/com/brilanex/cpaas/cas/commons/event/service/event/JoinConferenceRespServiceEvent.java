/*
 * A join-conference response. Unlike the join request, it extends ServiceEvent directly rather
 * than ConferenceEvent, so a check for ConferenceEvent does not match it.
 */
package com.brilanex.cpaas.cas.commons.event.service.event;

public class JoinConferenceRespServiceEvent extends ServiceEvent{
	
        private static final long serialVersionUID = 1L;

        private JoinConferenceRespServiceEvent(Builder builder){
		super(builder);
	}
	
	public static class Builder extends ServiceEvent.ServiceEventBuilder {

	        public Builder (String destComponent,
	                                                 String srcComponent, String callIdentifier) {
	            super(destComponent, srcComponent, callIdentifier);
	        }

	        @Override
	        protected Builder self() {
	            return this;
	        }

	        @Override
	        public JoinConferenceRespServiceEvent build() {
	            return new JoinConferenceRespServiceEvent(this);
	        }
			
	}

}

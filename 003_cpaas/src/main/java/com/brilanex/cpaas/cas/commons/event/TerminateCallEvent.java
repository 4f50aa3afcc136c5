/*
 * Call event without extra fields, built through a builder with two constructors: one takes only
 * destination and call identifier, the other also passes a timeout value and timeout event.
 */
package com.brilanex.cpaas.cas.commons.event;

import com.brilanex.cpaas.commons.Event;

public class TerminateCallEvent  extends CallEvent{

	private static final long serialVersionUID = 1L;
	
	private TerminateCallEvent(Builder builder) {
		super(builder);
	}
	
	public static class Builder extends CallEvent.CallEventBuilder{

		public Builder(String destComponent, String callIdentifier) {
			super(destComponent, callIdentifier);
		}

		@Override
		public TerminateCallEvent build() {
			return new TerminateCallEvent(this);
		}

		@Override
		protected Builder self() {
			return this;
		}
		
		/**
		 * The timeout pair is passed straight to CallEventBuilder.
		 */
		public Builder(String destComponent, String callIdentifier, int timeoutValue, Event timeOutEvent) {
			super(destComponent, callIdentifier, timeoutValue, timeOutEvent);
		}
		
		
	}
	
	

}

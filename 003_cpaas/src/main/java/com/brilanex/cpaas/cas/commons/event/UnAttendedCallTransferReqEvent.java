/*
 * Call event with no extra fields, whose builder offers two constructors: destination, source and
 * call identifier, or destination and call identifier plus a timeout value and timeout event.
 */
package com.brilanex.cpaas.cas.commons.event;

import com.brilanex.cpaas.commons.Event;

public class UnAttendedCallTransferReqEvent  extends CallEvent {

	private static final long serialVersionUID = 1L;
	
	private UnAttendedCallTransferReqEvent(Builder builder) {
		super(builder);
	}
	
	public static class Builder extends CallEvent.CallEventBuilder{

		public Builder(String destComponent, String srcComponent, String callIdentifier) {
			super(destComponent, srcComponent, callIdentifier);
		}

		/**
		 * This form takes no source component, so source and timeout cannot be combined through
		 * this builder.
		 */
		public Builder(String destComponent, String callIdentifier, int timeoutValue, Event timeOutEvent) {
			super(destComponent, callIdentifier, timeoutValue, timeOutEvent);
		}

		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public UnAttendedCallTransferReqEvent build() {
			return new UnAttendedCallTransferReqEvent(this);
		}
		
	}

}

/*
 * Call event that adds no data of its own, so only its type sets it apart from other CallEvent
 * subclasses; its builder accepts only a destination component and call identifier.
 */
package com.brilanex.cpaas.cas.commons.event;

public class SipApplicationSessionEvent  extends CallEvent {

	private static final long serialVersionUID = 1L;
	
	private SipApplicationSessionEvent(Builder builder) {
		super(builder);
	}
	
	public static class Builder extends CallEvent.CallEventBuilder{
		
		public Builder(String destComponent, String callIdentifier) {
			super(destComponent, callIdentifier);
		}
		
		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public SipApplicationSessionEvent build() {
			return new SipApplicationSessionEvent(this);
		}
		
	}

}

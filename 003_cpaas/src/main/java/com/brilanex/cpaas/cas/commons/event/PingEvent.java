/*
 * Call event with no fields of its own, created through its builder from a destination component
 * and call identifier only.
 */
package com.brilanex.cpaas.cas.commons.event;

public class PingEvent extends  CallEvent{

	private static final long serialVersionUID = 1L;
	
	private PingEvent(Builder builder) {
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
		public PingEvent build() {
			return new PingEvent(this);
		}
		
	}

}

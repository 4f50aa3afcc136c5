/*
 * Call event with no fields of its own; its builder takes a destination component and call
 * identifier, and build() returns the concrete type.
 */
package com.brilanex.cpaas.cas.commons.event;

public class TerminateCallRespEvent  extends CallEvent {

	private static final long serialVersionUID = 1L;
	
	private TerminateCallRespEvent(Builder builder) {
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
		public TerminateCallRespEvent build() {
			return new TerminateCallRespEvent(this);
		}
		
	}

}

/*
 * Call event with no extra fields; its builder has one constructor taking destination, source and
 * call identifier, so no timeout can be attached through it.
 */
package com.brilanex.cpaas.cas.commons.event;

public class UpdateMediaReqEvent  extends CallEvent{

	private static final long serialVersionUID = 1L;
	
	private UpdateMediaReqEvent(Builder builder) {
		super(builder);
	}
	
	public static class Builder extends CallEvent.CallEventBuilder{

		public Builder(String destComponent, String srcComponent, String callIdentifier) {
			super(destComponent, srcComponent, callIdentifier);
		}

		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public UpdateMediaReqEvent build() {
			return new UpdateMediaReqEvent(this);
		}
		
	}
}

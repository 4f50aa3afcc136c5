/*
 * Call event adding no data, created only through build() on its builder, whose single constructor
 * takes destination component, source component and call identifier.
 */
package com.brilanex.cpaas.cas.commons.event;

public class UpdateMediaConnectedEvent  extends CallEvent {

	private static final long serialVersionUID = 1L;
	
	private UpdateMediaConnectedEvent(Builder builder) {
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
		public UpdateMediaConnectedEvent build() {
			return new UpdateMediaConnectedEvent(this);
		}
		
	}

}

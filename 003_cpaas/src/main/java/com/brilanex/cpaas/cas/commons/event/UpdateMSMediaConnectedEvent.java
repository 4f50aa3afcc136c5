/*
 * Call event adding no fields, built only by its builder, which passes destination component,
 * source component and call identifier to CallEventBuilder.
 */
package com.brilanex.cpaas.cas.commons.event;

public class UpdateMSMediaConnectedEvent  extends CallEvent {

	private static final long serialVersionUID = 1L;
	
	private UpdateMSMediaConnectedEvent(Builder builder) {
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
		public UpdateMSMediaConnectedEvent build() {
			return new UpdateMSMediaConnectedEvent(this);
		}
		
	}
}

/*
 * Call event with no fields of its own, built through its builder from destination component,
 * source component and call identifier, with no timeout form.
 */
package com.brilanex.cpaas.cas.commons.event;

public class UpdateMSMediaRespEvent  extends CallEvent {

	private static final long serialVersionUID = 1L;
	
	private UpdateMSMediaRespEvent(Builder builder) {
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
		public UpdateMSMediaRespEvent build() {
			return new UpdateMSMediaRespEvent(this);
		}
		
	}

}

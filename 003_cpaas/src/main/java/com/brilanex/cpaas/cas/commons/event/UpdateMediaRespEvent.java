/*
 * Call event adding no fields, built only through its nested builder from destination component,
 * source component and call identifier.
 */
package com.brilanex.cpaas.cas.commons.event;

public class UpdateMediaRespEvent  extends CallEvent{

	private static final long serialVersionUID = 1L;
	
	private UpdateMediaRespEvent(Builder builder) {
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
		public UpdateMediaRespEvent build() {
			return new UpdateMediaRespEvent(this);
		}
		
	}

}

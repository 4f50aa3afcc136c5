/*
 * Call event adding no fields; each instance comes from build() on its nested builder, whose
 * single constructor takes a destination component and call identifier.
 */
package com.brilanex.cpaas.cas.commons.event;

public class SessionRefreshEvent  extends CallEvent {

	private static final long serialVersionUID = 1L;
	
	private SessionRefreshEvent(Builder builder) {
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
		public SessionRefreshEvent build() {
			return new SessionRefreshEvent(this);
		}
		
	}

}

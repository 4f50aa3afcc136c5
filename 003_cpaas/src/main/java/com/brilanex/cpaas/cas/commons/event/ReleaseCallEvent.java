/*
 * Call event carrying nothing beyond the CallEvent fields; its only builder constructor takes a
 * destination component and call identifier, with no source or timeout form.
 */
package com.brilanex.cpaas.cas.commons.event;

public class ReleaseCallEvent  extends CallEvent {

	private static final long serialVersionUID = 1L;
	
	private ReleaseCallEvent(Builder builder) {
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
		public ReleaseCallEvent build() {
			return new ReleaseCallEvent(this);
		}
		
	}

}

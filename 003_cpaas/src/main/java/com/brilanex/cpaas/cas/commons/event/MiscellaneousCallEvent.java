/*
 * Call event that adds a sender string to the CallEvent fields; the builder takes it at
 * construction and the private constructor copies it into a final field.
 */
package com.brilanex.cpaas.cas.commons.event;

public class MiscellaneousCallEvent extends CallEvent{
	
	
	private static final long serialVersionUID = 1L;
	private final String sender;

	public String getSender() {
		return sender;
	}

	private MiscellaneousCallEvent(Builder builder) {
		super(builder);
		this.sender = builder.sender;
	}
	
	public static class Builder extends CallEvent.CallEventBuilder{
		private final String sender;
				
		public Builder(String destComponent, String callIdentifier, String sender) {
			super(destComponent, callIdentifier);
			// Stored as given, with no null check.
			this.sender = sender;
		}

		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public MiscellaneousCallEvent build() {
			return new MiscellaneousCallEvent(this);
		}
		
	}

}

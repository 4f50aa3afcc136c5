/*
 * Call event carrying an integer event id, set once in the builder constructor and copied by the
 * private constructor through the builder's getter into a final field.
 */
package com.brilanex.cpaas.cas.commons.event;

public class TimeOutEvent  extends CallEvent {
	

	private static final long serialVersionUID = 1L;
	
	/**
	 * Any int is accepted, including zero and negative values, since no range check is made.
	 */
	private final int eventId;
	
	private TimeOutEvent(Builder builder) {
		super(builder);
		this.eventId = builder.getEventId();
	}

	public int getEventId() {
		return eventId;
	}
	
	public static class Builder extends CallEvent.CallEventBuilder{

		private final int eventId;
		
		public int getEventId() {
			return eventId;
		}
		
		public Builder(String destComponent, String callIdentifier, int eventId) {
			super(destComponent, callIdentifier);
			this.eventId = eventId;
		}

		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public TimeOutEvent build() {
			return new TimeOutEvent(this);
		}
		
	}

}

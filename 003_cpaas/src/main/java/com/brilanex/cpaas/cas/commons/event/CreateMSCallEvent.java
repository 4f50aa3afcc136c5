package com.brilanex.cpaas.cas.commons.event;

import com.brilanex.cpaas.commons.Event;

/**
 * 
 * Event from Call FSM to MSCall FSM to create media connection towards SBC
 * 
 */
public class CreateMSCallEvent extends CallEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Called by Builder#build().
	 * 
	 * @param builder
	 */
	private CreateMSCallEvent(final Builder builder) {
		super(builder);
	}

	public static class Builder extends CallEventBuilder {

		public Builder(final String destComponent, final String callIdentifier) {
			super(destComponent, callIdentifier);
		}
        /**
         * Attaches a timeout: timeOutValue and timeOutEvent go to the Event superclass, where the
         * two-argument form passes 0 and null. Neither is checked here.
         */
        public Builder(final String destComponent, final String callIdentifier,int timeOutValue, Event timeOutEvent) {
            super(destComponent, callIdentifier, timeOutValue, timeOutEvent);
        }
		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public CreateMSCallEvent build() {
			return new CreateMSCallEvent(this);
		}

	}

}

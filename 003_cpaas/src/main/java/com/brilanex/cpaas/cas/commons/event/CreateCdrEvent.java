/*
 * Requests creation of a CDR as a DaoEvent holding just a service identifier, with no timeout;
 * build() returns it typed as Event.
 */
package com.brilanex.cpaas.cas.commons.event;

import com.brilanex.cpaas.commons.Event;

public class CreateCdrEvent extends DaoEvent {
	private static final long serialVersionUID = 106L;

	private CreateCdrEvent(final CreateCdrEventBuilder builder) {
		super(builder);
	}

	public static class CreateCdrEventBuilder extends DaoEventBuilder {

		/**
		 * The service identifier is not null-checked, unlike the call identifier in CallEvent.
		 */
		public CreateCdrEventBuilder(final String serviceIdentifier) {
			super(serviceIdentifier);
		}

		@Override
		public CreateCdrEventBuilder self() {
			return this;
		}

		@Override
		public Event build() {
			return new CreateCdrEvent(this);
		}

	}
}

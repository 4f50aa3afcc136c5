/*
 * Base for events that hold a service identifier and an optional timeout. A subclass builder calls
 * one of two DaoEventBuilder constructors, and its build() passes the builder to the protected
 * constructor. That constructor forwards the timeout pair to Event and copies the identifier.
 */
package com.brilanex.cpaas.cas.commons.event;

import com.brilanex.cpaas.commons.Event;

public abstract class DaoEvent extends Event {
	private static final long serialVersionUID = 105L;
	private final String serviceIdentifier;

	protected DaoEvent(final DaoEventBuilder builder) {
		// The timeout pair goes to Event as given; the one-argument builder supplies 0 and null.
		super(builder, builder.timeOutValue, builder.timeOutEvent);
		this.serviceIdentifier = builder.serviceIdentifier;
	}

	public String getServiceIdentifier() {
		return serviceIdentifier;
	}

	public abstract static class DaoEventBuilder extends EventBuilder {
		private final int timeOutValue;
		private final Event timeOutEvent;
		private final String serviceIdentifier;

		/**
		 * No timeout: the value is 0 and the event null; the identifier is stored without a null
		 * check.
		 */
		public DaoEventBuilder(final String serviceIdentifier) {
			this.timeOutValue = 0;
			this.timeOutEvent = null;
			this.serviceIdentifier = serviceIdentifier;
		}

		/**
		 * Neither the timeout event nor the identifier is checked, so null passes through to the
		 * event.
		 */
		public DaoEventBuilder(final int timeOutValue, final Event timeOutEvent, final String serviceIdentifier) {
			this.timeOutValue = timeOutValue;
			this.timeOutEvent = timeOutEvent;
			this.serviceIdentifier = serviceIdentifier;
		}

		@Override
		protected DaoEventBuilder self() {
			return this;
		}

		@Override
		public abstract Event build();
	}

}

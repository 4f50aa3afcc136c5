/*
 * Base for events routed between call components: each carries a required destination component
 * and call identifier, an optional source component, and an optional timeout value and timeout
 * event. A subclass builder calls one of four CallEventBuilder constructors, then its build()
 * passes the builder to the protected constructor. That constructor hands the timeout pair to
 * Event and copies the three strings.
 */
package com.brilanex.cpaas.cas.commons.event;

import com.google.common.base.Preconditions;
import com.brilanex.cpaas.commons.Event;

public abstract class CallEvent extends Event {

	private static final long serialVersionUID = 1L;
	private final String destComponent;
	private final String sourceComponent;
	private final String callIdentifier;

	/**
	 * The timeout value and event go to Event before the strings are copied; the two-string
	 * builder constructors supply 0 and null.
	 */
	protected CallEvent(final CallEventBuilder callEventBuilder) {
		super(callEventBuilder, callEventBuilder.timeOutValue,
				callEventBuilder.timeOutEvent);
		this.destComponent = callEventBuilder.destComponent;
		this.sourceComponent = callEventBuilder.sourceComponent;
		this.callIdentifier = callEventBuilder.callIdentifier;

	}

	/**
	 * Only the constructors validate: destination and call identifier, and the source where one is
	 * given, throw NullPointerException from Preconditions when null; the timeout event is never
	 * checked.
	 */
	protected abstract static class CallEventBuilder extends EventBuilder {
		private final String destComponent;
		private final String sourceComponent;
		private final String callIdentifier;
		private final int timeOutValue;
		private final Event timeOutEvent;

		/**
		 * Without a source, sourceComponent stays null, so getSourceComponent can return null for
		 * events built this way.
		 */
		public CallEventBuilder(final String destComponent,
				final String callIdentifier) {
			this.destComponent = Preconditions.checkNotNull(destComponent);
			this.sourceComponent = null;
			this.callIdentifier = Preconditions.checkNotNull(callIdentifier);
			this.timeOutValue = 0;
			this.timeOutEvent = null;
		}

		public CallEventBuilder(final String destComponent,
				final String sourceComponent, final String callIdentifier) {
			this.destComponent = Preconditions.checkNotNull(destComponent);
			this.sourceComponent = Preconditions
					.checkNotNull(sourceComponent);
			this.callIdentifier = Preconditions.checkNotNull(callIdentifier);
			this.timeOutValue = 0;
			this.timeOutEvent = null;
		}

		/**
		 * Same as the two-string form but sets a timeout; a value of 0 matches what the other
		 * constructors store.
		 */
		public CallEventBuilder(final String destComponent, final String callIdentifier,
				final int timeOutValue, final Event timeOutEvent) {
			this.destComponent = Preconditions.checkNotNull(destComponent);
			this.sourceComponent = null;
			this.callIdentifier = Preconditions.checkNotNull(callIdentifier);
			this.timeOutValue = timeOutValue;
			this.timeOutEvent = timeOutEvent;
		}

		public CallEventBuilder(final String destComponent, final String srcComponent,
				final String callIdentifier, final int timeOutValue, final Event timeOutEvent) {
			this.destComponent = Preconditions.checkNotNull(destComponent);
			this.sourceComponent = Preconditions.checkNotNull(srcComponent);
			this.callIdentifier = Preconditions.checkNotNull(callIdentifier);
			this.timeOutValue = timeOutValue;
			this.timeOutEvent = timeOutEvent;
		}

		@Override
		protected CallEventBuilder self() {
			return this;
		}

		@Override
		public abstract Event build();
	}

	@Override
	public String toString() {
		// Joins destination and call identifier with a dash, leaving the source out; destination
		// "a" and call identifier "b" give "a-b".
		return new StringBuilder(destComponent).append("-")
				.append(callIdentifier).toString();
	}

	/**
	 * @return the destComponent
	 */
	public String getDestComponent() {
		return destComponent;
	}

	/**
	 * @return the sourceComponent
	 */
	public String getSourceComponent() {
		return sourceComponent;
	}

	/**
	 * @return the callIdentifier
	 */
	public String getCallIdentifier() {
		return callIdentifier;
	}
}

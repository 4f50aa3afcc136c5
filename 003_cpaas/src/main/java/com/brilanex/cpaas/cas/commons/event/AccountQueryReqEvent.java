/*
 * Carries an account query request as a DaoEvent holding only a service identifier. The
 * one-argument DaoEventBuilder constructor leaves the timeout at 0 and the timeout event null.
 */
package com.brilanex.cpaas.cas.commons.event;

import com.brilanex.cpaas.commons.Event;

public class AccountQueryReqEvent extends DaoEvent {
	private static final long serialVersionUID = 101L;

	private AccountQueryReqEvent(final AccountQueryReqEventBuilder builder) {
		super(builder);
	}

	public static class AccountQueryReqEventBuilder extends DaoEventBuilder {

		public AccountQueryReqEventBuilder(final String serviceIdentifier) {
			super(serviceIdentifier);
		}

		@Override
		public AccountQueryReqEventBuilder self() {
			return this;
		}

		@Override
		public Event build() {
			return new AccountQueryReqEvent(this);
		}

	}
}

/*
 * Defines SessionTimerData, which pairs a uuid with a servlet ServletTimer and is built through
 * its of factory.
 */
package com.brilanex.cpaas.cas.commons.payload;

import javax.servlet.sip.ServletTimer;

import lombok.Getter;

public class SessionRefreshPayload {

	private SessionRefreshPayload() {}

	@Getter
	public static class SessionTimerData extends CallPayload {
		private static final long serialVersionUID = 1L;
		/**
		 * Being transient, the timer is skipped by Java serialization, so a deserialized copy has
		 * it null.
		 */
		private final transient ServletTimer servletTimer;

		private SessionTimerData(String uuid, ServletTimer servletTimer) {
			super(uuid);
			this.servletTimer = servletTimer;
		}

		public static SessionTimerData of(String uuid, ServletTimer servletTimer) {
			return new SessionTimerData(uuid, servletTimer);
		}
	}
}

/*
 * Defines AckTimeOut, a payload with no data beyond the uuid it passes to CallPayload, created
 * through its of factory.
 */
package com.brilanex.cpaas.cas.commons.payload;

public class SipApplicationSessionPayload {

	private SipApplicationSessionPayload() {}

	public static class AckTimeOut extends CallPayload {
		private static final long serialVersionUID = 1L;

		private AckTimeOut(String uuid) {
			super(uuid);
		}

		public static AckTimeOut of(String uuid) {
			return new AckTimeOut(uuid);
		}
	}
}

/*
 * Defines CreateCall and CallConnected payloads that hold a callId and sasId, plus the uuid passed
 * to CallPayload, with Lombok getters and of factories. They share their simple names with
 * ScmPayload's classes, which also carry media data, so references must name the correct outer
 * class.
 */
package com.brilanex.cpaas.cas.commons.payload;

import lombok.Getter;

public class SipHandlerPayload {

	private SipHandlerPayload() {}

	@Getter
	public static class CreateCall extends CallPayload {
		private static final long serialVersionUID = 1L;
		private final String callId;
		private final String sasId;

		private CreateCall(String uuid, String callId, String sasId) {
			super(uuid);
			this.callId = callId;
			this.sasId = sasId;
		}

		public static CreateCall of(String uuid, String callId, String sasId) {
			return new CreateCall(uuid, callId, sasId);
		}
	}

	/**
	 * Has the same fields as CreateCall here, so only the class separates a connected call from a
	 * new one.
	 */
	@Getter
	public static class CallConnected extends CallPayload {
		private static final long serialVersionUID = 1L;
		private final String callId;
		private final String sasId;

		private CallConnected(String uuid, String callId, String sasId) {
			super(uuid);
			this.callId = callId;
			this.sasId = sasId;
		}

		public static CallConnected of(String uuid, String callId, String sasId) {
			return new CallConnected(uuid, callId, sasId);
		}
	}
}

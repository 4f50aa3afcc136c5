/*
 * Holds two message types for proxy handling. DialOut is a ServicePayload that bundles the remote
 * SIP call resources with user call data. CallStatusInfo is a CallPayload that reports a call
 * status together with a response code and a media capability. Both are built only through static
 * of factories over private constructors, and all their fields are final.
 */
package com.brilanex.cpaas.cas.commons.payload.service.payload;

import com.brilanex.cpaas.cas.commons.constant.CallStatus;
import com.brilanex.cpaas.cas.commons.media.MediaCapability;
import com.brilanex.cpaas.cas.commons.payload.CallPayload;
import com.brilanex.cpaas.cas.commons.resource.SipCallResources;
import com.brilanex.cpaas.cas.commons.resource.UserCallData;
import com.brilanex.cpaas.commons.ResponseCode;

public class ProxyManagerPayload {

	private ProxyManagerPayload() {
		super();
	}

	public static class DialOut extends ServicePayload {
		private static final long serialVersionUID = 1L;
		private final SipCallResources remoteSipCallResource;
		private final UserCallData userCallData;

		private DialOut(String uuid, SipCallResources remoteSipCallResource, UserCallData userCallData) {
			super(uuid);
			this.remoteSipCallResource = remoteSipCallResource;
			this.userCallData = userCallData;
		}

		public static DialOut of(String uuid, SipCallResources remoteSipCallResource, UserCallData userCallData) {
			return new DialOut(uuid, remoteSipCallResource, userCallData);
		}

		public SipCallResources getRemoteSipCallResource() {
			return remoteSipCallResource;
		}

		public UserCallData getUserCallData() {
			return userCallData;
		}
	}

	/**
	 * Extends CallPayload rather than ServicePayload, unlike DialOut, so it belongs to the call
	 * payload type hierarchy.
	 */
	public static class CallStatusInfo extends CallPayload {
		private static final long serialVersionUID = 1L;
		private final ResponseCode respCode;
		private final CallStatus callStatus;
		private final MediaCapability mediaCap;

		/**
		 * The constructor takes callStatus before respCode, the reverse of the field declaration
		 * order; the factory follows the constructor.
		 */
		private CallStatusInfo(String uuid, CallStatus callStatus, ResponseCode respCode, MediaCapability mediaCap) {
			super(uuid);
			this.callStatus = callStatus;
			this.respCode = respCode;
			this.mediaCap = mediaCap;
		}

		public CallStatus getCallStatus() {
			return callStatus;
		}

		public MediaCapability getMediaCapability() {
			return mediaCap;
		}

		public ResponseCode getResponseCode() {
			return respCode;
		}

		/**
		 * Argument order is uuid, callStatus, responseCode, mediaCapability, and each one is
		 * stored unchanged.
		 */
		public static CallStatusInfo of(String uuid, CallStatus callStatus, ResponseCode responseCode,
				MediaCapability mediaCapability) {
			return new CallStatusInfo(uuid, callStatus, responseCode, mediaCapability);
		}
	}
}

/*
 * Defines the payload objects for creating, connecting, modifying and deleting calls, for
 * unattended call transfer with its provisional and final notifications, and for outbound calls.
 * Every nested class extends CallPayload and passes its uuid up to the CallPayload constructor.
 * Each keeps its other data in fields read through getters and is built through a static of
 * factory. The classes share no state, and the only field changed after construction is the
 * transfer request's customHeaders map.
 */
package com.brilanex.cpaas.cas.commons.payload;

import com.brilanex.cpaas.cas.commons.constant.SipResponse;
import com.brilanex.cpaas.cas.commons.constant.SipResponseCode;
import com.brilanex.cpaas.cas.commons.constant.UriType;
import com.brilanex.cpaas.cas.commons.media.MediaCapability;
import com.brilanex.cpaas.cas.commons.resource.SipCallRequestParams;
import com.brilanex.cpaas.cas.commons.resource.SipCallResources;
import com.brilanex.cpaas.cas.commons.resource.UserCallData;
import com.brilanex.cpaas.commons.ResponseCode;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

public class ScmPayload {

	/**
	 * Private, so the outer class is never instantiated and serves only as a holder for the nested
	 * payload types.
	 */
	private ScmPayload() {}

	/**
	 * Lombok's class-level Getter generates a getter for each instance field, so callId, sasId,
	 * receivedMediaCap and sipCallResources can be read but not reassigned.
	 */
	@Getter
	public static class CreateCall extends CallPayload {
		private static final long serialVersionUID = 1L;
		private final String callId;
		private final String sasId;
		private final MediaCapability receivedMediaCap;
		private final SipCallResources sipCallResources;

		private CreateCall(String uuid, String callId, String sasId, MediaCapability receivedMediaCap,
				SipCallResources sipCallResources) {
			// uuid goes only to the CallPayload constructor, and this class keeps no copy of its
			// own.
			super(uuid);
			this.callId = callId;
			this.sasId = sasId;
			this.receivedMediaCap = receivedMediaCap;
			this.sipCallResources = sipCallResources;
		}

		/**
		 * The constructor is private, so code outside ScmPayload must use this factory. Arguments
		 * are stored as given, with no null or format checks.
		 */
		public static CreateCall of(String uuid, String callId, String sasId, MediaCapability receivedMediaCap,
				SipCallResources sipCallResources) {
			return new CreateCall(uuid, callId, sasId, receivedMediaCap, sipCallResources);
		}
	}

	@Getter
	public static class CallConnected extends CallPayload {

		private static final long serialVersionUID = 1L;
		private final String callId;
		private final String sasId;
		private final MediaCapability receivedMediaCap;

		private CallConnected(String uuid, String callId, String sasId, MediaCapability receivedMediaCap) {
			super(uuid);
			this.callId = callId;
			this.sasId = sasId;
			this.receivedMediaCap = receivedMediaCap;
		}

		public static CallConnected of(String uuid, String callId, String sasId, MediaCapability receivedMediaCap) {
			return new CallConnected(uuid, callId, sasId, receivedMediaCap);
		}
	}

	/**
	 * respCode is a ResponseCode, while InternalErrorResponse and DeleteCall carry a
	 * SipResponseCode instead.
	 */
	@Getter
	public static class CreateCallResponse extends CallPayload {
		private static final long serialVersionUID = 1L;
		private final String callId;
		private final ResponseCode respCode;
		/**
		 * reason is not final but has no setter, and no code here changes it after the constructor
		 * sets it.
		 */
		private String reason;
		private final MediaCapability receivedMediaCap;

		/**
		 * Lombok sees this existing getCallId and does not generate a second one, and final stops
		 * subclasses from overriding it.
		 */
		public final String getCallId() {
			return callId;
		}

		private CreateCallResponse(String uuid, String callId, ResponseCode respCode, String reason,
				MediaCapability receivedMediaCap) {
			super(uuid);
			this.callId = callId;
			this.respCode = respCode;
			this.reason = reason;
			this.receivedMediaCap = receivedMediaCap;
		}

		public static CreateCallResponse of(String uuid, String callId, ResponseCode respCode, String reason,
				MediaCapability receivedMediaCap) {
			return new CreateCallResponse(uuid, callId, respCode, reason, receivedMediaCap);
		}
	}

	/**
	 * Carries a callId and a SipResponseCode with no reason text, unlike CreateCallResponse.
	 */
	@Getter
	public static class InternalErrorResponse extends CallPayload {

		private static final long serialVersionUID = 1L;
		private final String callId;
		private final SipResponseCode respCode;

		public final String getCallId() {
			return callId;
		}

		private InternalErrorResponse(String uuid, String callId, SipResponseCode respCode) {
			super(uuid);
			this.callId = callId;
			this.respCode = respCode;
		}

		public static InternalErrorResponse of(String uuid, String callId, SipResponseCode respCode) {
			return new InternalErrorResponse(uuid, callId, respCode);
		}
	}

	/**
	 * Identifies the call only by the uuid held in CallPayload, with no callId, and carries just
	 * the new media capability.
	 */
	@Getter
	public static class ModifyCallRequest extends CallPayload {

		private static final long serialVersionUID = 1L;
		private final MediaCapability receivedMediaCap;

		private ModifyCallRequest(String uuid, MediaCapability receivedMediaCap) {
			super(uuid);
			this.receivedMediaCap = receivedMediaCap;
		}

		public static ModifyCallRequest of(String uuid, MediaCapability receivedMediaCap) {
			return new ModifyCallRequest(uuid, receivedMediaCap);
		}
	}

	/**
	 * Same shape as CreateCallResponse without a callId, so the call is known only through the
	 * uuid.
	 */
	@Getter
	public static class ModifyCallResponse extends CallPayload {
		private static final long serialVersionUID = 1L;
		private final ResponseCode respCode;
		private String reason;
		private final MediaCapability receivedMediaCap;

		private ModifyCallResponse(String uuid, ResponseCode respCode, String reason,
				MediaCapability receivedMediaCap) {
			super(uuid);
			this.respCode = respCode;
			this.reason = reason;
			this.receivedMediaCap = receivedMediaCap;
		}

		public static ModifyCallResponse of(String uuid, ResponseCode respCode, String reason,
				MediaCapability receivedMediaCap) {
			return new ModifyCallResponse(uuid, respCode, reason, receivedMediaCap);
		}
	}

	@Getter
	public static class ModifyCallComplete extends CallPayload {
		private static final long serialVersionUID = 1L;
		private final MediaCapability receivedMediaCap;

		private ModifyCallComplete(String uuid, MediaCapability receivedMediaCap) {
			super(uuid);
			this.receivedMediaCap = receivedMediaCap;
		}

		public static ModifyCallComplete of(String uuid, MediaCapability receivedMediaCap) {
			return new ModifyCallComplete(uuid, receivedMediaCap);
		}
	}

	/**
	 * There is no Lombok Getter on this class, so the two final getters below are its only
	 * accessors.
	 */
	public static class DeleteCall extends CallPayload {
		private static final long serialVersionUID = 1L;
		private final String callId;
		private final SipResponseCode sipResponseCode;

		public final String getCallId() {
			return callId;
		}

		public final SipResponseCode getSipResponseCode() {
			return sipResponseCode;
		}

		private DeleteCall(String uuid, String callId, SipResponseCode sipResponseCode) {
			super(uuid);
			this.callId = callId;
			this.sipResponseCode = sipResponseCode;
		}

		/**
		 * sipResponseCode is left null, so getSipResponseCode returns null for deletes built
		 * through this overload, and readers must allow for that.
		 */
		public static DeleteCall of(String uuid, String callId) {
			return new DeleteCall(uuid, callId, null);
		}

		public static DeleteCall of(String uuid, String callId, SipResponseCode sipResponseCode) {
			return new DeleteCall(uuid, callId, sipResponseCode);
		}
	}

	/**
	 * Holds only a sender string next to the uuid.
	 */
	@Getter
	public static class DeleteCallResponse extends CallPayload {

		private static final long serialVersionUID = 1L;
		private final String sender;

		private DeleteCallResponse(String uuid, String sender) {
			super(uuid);
			this.sender = sender;
		}

		public static DeleteCallResponse of(String uuid, String sender) {
			return new DeleteCallResponse(uuid, sender);
		}
	}

	@Getter
	public static class UnAttendedCallTransferRequest extends CallPayload {

		private static final long serialVersionUID = 1L;
		private final String transferor;
		private final String transferTarget;
		/**
		 * The constructor stores the reference that was passed in rather than a copy, so this map
		 * may be null or be the caller's own map.
		 */
		private Map<String, String> customHeaders;
		/**
		 * uriType and domainName are not final, but only the constructor assigns them.
		 */
		private UriType uriType;
		private String domainName;

		/**
		 * Creates a HashMap on first use when none was supplied, then puts the entry, and a
		 * repeated key replaces the earlier value. If a map was supplied, the entries go into that
		 * same caller-owned map.
		 */
		public void addCustomHeader(String key, String value) {
			if (null == customHeaders) {
				customHeaders = new HashMap<>();
			}
			customHeaders.put(key, value);
		}

		private UnAttendedCallTransferRequest(String uuid, String transferor, String transferTarget,
				Map<String, String> customHeaders, UriType uriType, String domainName) {
			super(uuid);
			this.transferor = transferor;
			this.transferTarget = transferTarget;
			this.customHeaders = customHeaders;
			this.uriType = uriType;
			this.domainName = domainName;
		}

		public static UnAttendedCallTransferRequest of(String uuid, String transferor, String transferTarget,
				Map<String, String> customHeaders, UriType uriType, String domainName) {
			return new UnAttendedCallTransferRequest(uuid, transferor, transferTarget, customHeaders, uriType,
					domainName);
		}
	}

	/**
	 * The result is a SipResponse, a different type from the SipResponseCode used by DeleteCall
	 * and InternalErrorResponse.
	 */
	@Getter
	public static class UnAttendedCallTransferResponse extends CallPayload {

		private static final long serialVersionUID = 1L;

		private final SipResponse respCode;

		private UnAttendedCallTransferResponse(String uuid, SipResponse respCode) {
			super(uuid);
			this.respCode = respCode;
		}

		public static UnAttendedCallTransferResponse of(String uuid, SipResponse respCode) {
			return new UnAttendedCallTransferResponse(uuid, respCode);
		}
	}

	/**
	 * Has the same fields as FinalCallTransferNotification, so only the class tells a provisional
	 * notification from a final one.
	 */
	@Getter
	public static class ProvisionalCallTransferNotification extends CallPayload {

		private static final long serialVersionUID = 1L;
		private final SipResponse respCode;

		private ProvisionalCallTransferNotification(String uuid, SipResponse respCode) {
			super(uuid);
			this.respCode = respCode;
		}

		public static ProvisionalCallTransferNotification of(String uuid, SipResponse respCode) {
			return new ProvisionalCallTransferNotification(uuid, respCode);
		}
	}

	@Getter
	public static class FinalCallTransferNotification extends CallPayload {
		private static final long serialVersionUID = 1L;
		private final SipResponse respCode;

		private FinalCallTransferNotification(String uuid, SipResponse respCode) {
			super(uuid);
			this.respCode = respCode;
		}

		public static FinalCallTransferNotification of(String uuid, SipResponse respCode) {
			return new FinalCallTransferNotification(uuid, respCode);
		}
	}

	/**
	 * Carries the remote SipCallResources and UserCallData with no callId, so the uuid is the only
	 * identifier.
	 */
	@Getter
	public static class CreateOBCall extends CallPayload {

		private static final long serialVersionUID = 1L;
		private final SipCallResources remoteSipCallResource;
		private final UserCallData userCallData;

		private CreateOBCall(String uuid, SipCallResources remoteSipCallResource, UserCallData userCallData) {
			super(uuid);
			this.remoteSipCallResource = remoteSipCallResource;
			this.userCallData = userCallData;
		}

		public static CreateOBCall of(String uuid, SipCallResources remoteSipCallResource, UserCallData userCallData) {
			return new CreateOBCall(uuid, remoteSipCallResource, userCallData);
		}
	}

	@Getter
	public static class CreateOBCallResponse extends CallPayload {

		private static final long serialVersionUID = 1L;
		private final String ueSasId;
		private final String msSasId;
		private final ResponseCode respCode;
		private final MediaCapability sdpMediaCap;
		private final String sipCallId;
		private final SipCallRequestParams sipCallRequestParams;

		/**
		 * Public, unlike the other payload constructors. The parameter order puts msSasId before
		 * ueSasId even though the fields declare ueSasId first, so positional arguments must
		 * follow this parameter list.
		 */
		public CreateOBCallResponse(String uuid, String msSasId, String ueSasId, ResponseCode respCode,
				MediaCapability sdpMediaCap, String sipCallId, SipCallRequestParams sipCallRequestParams) {
			super(uuid);
			this.ueSasId = ueSasId;
			this.msSasId = msSasId;
			this.respCode = respCode;
			this.sdpMediaCap = sdpMediaCap;
			this.sipCallId = sipCallId;
			this.sipCallRequestParams = sipCallRequestParams;
		}

		/**
		 * Hand-written final getter for ueSasId only; Lombok still generates the getters for the
		 * remaining fields.
		 */
		public final String getUeSasId() {
			return ueSasId;
		}

		public static CreateOBCallResponse of(String uuid, String msSasId, String ueSasId, ResponseCode respCode,
				MediaCapability sdpMediaCap, String sipCallId, SipCallRequestParams sipCallRequestParams) {

			return new CreateOBCallResponse(uuid, msSasId, ueSasId, respCode, sdpMediaCap, sipCallId,
					sipCallRequestParams);
		}
	}

	/**
	 * Holds only the received media capability, with the call identified by the uuid.
	 */
	@Getter
	public static class OBCallConnected extends CallPayload {

		private static final long serialVersionUID = 1L;
		private final MediaCapability receivedMediaCap;

		private OBCallConnected(String uuid, MediaCapability receivedMediaCap) {
			super(uuid);
			this.receivedMediaCap = receivedMediaCap;
		}

		public static OBCallConnected of(String uuid, MediaCapability receivedMediaCap) {
			return new OBCallConnected(uuid, receivedMediaCap);
		}
	}
}

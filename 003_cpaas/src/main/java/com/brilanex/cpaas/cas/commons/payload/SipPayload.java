/*
 * Defines the value holders that carry the data for each step of a SIP call: creating and
 * connecting a call and its response, media modification requests, responses and completion,
 * deletion and its response, unattended transfer with its provisional and final notifications, and
 * outbound call creation with its response. Every nested type extends CallPayload and passes the
 * uuid up through super(uuid). Each one can be built only through its static of factory, because
 * every constructor is private. Requests and responses are separate types with no shared state,
 * and the factory arguments set most fields once, after which only getters read them.
 */
package com.brilanex.cpaas.cas.commons.payload;

import com.brilanex.cpaas.cas.commons.constant.SipResponse;
import com.brilanex.cpaas.cas.commons.constant.SipResponseCode;
import com.brilanex.cpaas.cas.commons.constant.UriType;
import com.brilanex.cpaas.cas.commons.media.MediaCapability;
import com.brilanex.cpaas.cas.commons.resource.DeleteCallResources;
import com.brilanex.cpaas.cas.commons.resource.SipCallResources;
import com.brilanex.cpaas.commons.ResponseCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves only as a namespace for the nested payload types and holds no state of its own.
 */
public class SipPayload {

	/**
	 * Private, so the outer class is never instantiated and only its static nested classes are
	 * used.
	 */
	private SipPayload() {
		super();
	}

	/**
	 * Encapsulate information for creating a call.
	 */
	public static class CreateCall extends CallPayload {
		/**
		 * An explicit serialVersionUID fixes the version that Java serialization checks, so adding
		 * or removing a field in this class does not change it unless it is edited by hand.
		 */
		private static final long serialVersionUID = 1L;
		private final String callId;
		private final String sasId;

		private CreateCall(String uuid, String callId, String sasId) {
			super(uuid);
			this.callId = callId;
			this.sasId = sasId;
		}

		/**
		 * All three arguments are Strings, so the compiler cannot catch a swapped callId and
		 * sasId; keep the order uuid, callId, sasId.
		 */
		public static CreateCall of(String uuid, String callId, String sasId) {
			return new CreateCall(uuid, callId, sasId);
		}

		public String getCallId() {
			return callId;
		}

		public String getSasId() {
			return sasId;
		}
	}

	/**
	 * Encapsulate information for a connected call.
	 */
	public static class CallConnected extends CallPayload {
		private static final long serialVersionUID = 1L;
		private final String callId;
		private final String sasId;

		private CallConnected(String uuid, String callId, String sasId) {
			super(uuid);
			this.callId = callId;
			this.sasId = sasId;
		}

		/**
		 * Same argument order and types as CreateCall.of; the two classes hold identical data and
		 * differ only in class.
		 */
		public static CallConnected of(String uuid, String callId, String sasId) {
			return new CallConnected(uuid, callId, sasId);
		}

		public String getCallId() {
			return callId;
		}

		public String getSasId() {
			return sasId;
		}
	}

	/**
	 * Encapsulate information for call creation response.
	 */
	public static class CreateCallResponse extends CallPayload {
		private static final long serialVersionUID = 1L;
		private final String callId;
		private final SipResponseCode responseCode;
		private final SipResponse sipResponse;
		private final MediaCapability receivedMediaCap;
		/**
		 * Stored exactly as given; no field in this class is checked for null.
		 */
		private final String sipRespParamName;

		/**
		 * Holds both a SipResponseCode and a SipResponse; the constructor does not check that the
		 * two agree.
		 */
		private CreateCallResponse(String uuid, String callId, SipResponseCode responseCode, SipResponse sipResponse,
				MediaCapability receivedMediaCap, String sipRespParamName) {
			super(uuid);
			this.callId = callId;
			this.responseCode = responseCode;
			this.sipResponse = sipResponse;
			this.receivedMediaCap = receivedMediaCap;
			this.sipRespParamName = sipRespParamName;
		}

		/**
		 * uuid, callId and sipRespParamName are all Strings, so moving one of them to another
		 * String position still compiles and stores the value in the wrong field.
		 */
		public static CreateCallResponse of(String uuid, String callId, SipResponseCode responseCode,
				SipResponse sipResponse, MediaCapability receivedMediaCap, String sipRespParamName) {
			return new CreateCallResponse(uuid, callId, responseCode, sipResponse, receivedMediaCap, sipRespParamName);
		}

		/**
		 * Declared final, so no subclass can override how callId is read; DeleteCall,
		 * DeleteCallResponse and CreateOBCallResponse declare their getCallId the same way.
		 */
		public final String getCallId() {
			return callId;
		}

		public SipResponseCode getResponseCode() {
			return responseCode;
		}

		public SipResponse getSipResponse() {
			return sipResponse;
		}

		public MediaCapability getReceivedMediaCap() {
			return receivedMediaCap;
		}

		public String getSipRespParamName() {
			return sipRespParamName;
		}
	}

	/**
	 * Encapsulate information for call modify request.
	 */
	public static class ModifyCallRequest extends CallPayload {
		private static final long serialVersionUID = 1L;
		/**
		 * The media capability carried by the modify request; it is the only data this type holds
		 * beyond the uuid.
		 */
		private final MediaCapability receivedMediaCap;

		public MediaCapability getReceivedMediaCap() {
			return receivedMediaCap;
		}

		private ModifyCallRequest(String uuid, MediaCapability receivedMediaCap) {
			super(uuid);
			this.receivedMediaCap = receivedMediaCap;
		}

		public static ModifyCallRequest of(String uuid, MediaCapability receivedMediaCap) {
			return new ModifyCallRequest(uuid, receivedMediaCap);
		}
	}

	/**
	 * Encapsulate information for call modify response.
	 */
	public static class ModifyCallResponse extends CallPayload {
		private static final long serialVersionUID = 1L;
		/**
		 * Carries two result codes: the platform-wide ResponseCode here and the SIP-level
		 * SipResponseCode below, each set independently from its own factory argument.
		 */
		private final ResponseCode respCode;
		/**
		 * Unlike the other fields in this class it is not final, but no method here reassigns it
		 * after construction.
		 */
		private String reason;
		private final MediaCapability receivedMediaCap;
		private final SipResponseCode sipResponseCode;

		public SipResponseCode getSipResponseCode() {
			return sipResponseCode;
		}

		public ResponseCode getRespCode() {
			return respCode;
		}

		public String getReason() {
			return reason;
		}

		public MediaCapability getReceivedMediaCap() {
			return receivedMediaCap;
		}

		private ModifyCallResponse(String uuid, ResponseCode respCode, String reason,
				MediaCapability receivedMediaCap, SipResponseCode sipResponseCode) {
			super(uuid);
			this.respCode = respCode;
			this.reason = reason;
			this.receivedMediaCap = receivedMediaCap;
			this.sipResponseCode = sipResponseCode;
		}

		/**
		 * Argument order is uuid, respCode, reason, receivedMediaCap, sipResponseCode, so the
		 * ResponseCode comes second and the SipResponseCode last.
		 */
		public static ModifyCallResponse of(String uuid, ResponseCode respCode, String reason,
				MediaCapability receivedMediaCap, SipResponseCode sipResponseCode) {
			return new ModifyCallResponse(uuid, respCode, reason, receivedMediaCap, sipResponseCode);
		}
	}

	/**
	 * Encapsulate information for call modification completion.
	 */
	public static class ModifyCallComplete extends CallPayload {
		private static final long serialVersionUID = 1L;
		/**
		 * Same shape as ModifyCallRequest, a uuid plus a MediaCapability, so only the class tells
		 * the two apart.
		 */
		private final MediaCapability receivedMediaCap;

		public MediaCapability getReceivedMediaCap() {
			return receivedMediaCap;
		}

		private ModifyCallComplete(String uuid, MediaCapability receivedMediaCap) {
			super(uuid);
			this.receivedMediaCap = receivedMediaCap;
		}

		public static ModifyCallComplete of(String uuid, MediaCapability receivedMediaCap) {
			return new ModifyCallComplete(uuid, receivedMediaCap);
		}
	}

	/**
	 * Encapsulate information for delete call request.
	 */
	public static class DeleteCall extends CallPayload {
		private static final long serialVersionUID = 1L;
		private final String callId;
		/**
		 * Kept as passed; DeleteCallResponse has a flag of the same name that is set separately
		 * through its own factory.
		 */
		private final boolean releaseFromUA;
		/**
		 * Extra resources that go with the delete; stored as given, including null.
		 */
		private final DeleteCallResources deleteCallResources;

		private DeleteCall(String uuid, String callId, boolean releaseFromUA,
				DeleteCallResources deleteCallResources) {
			super(uuid);
			this.callId = callId;
			this.releaseFromUA = releaseFromUA;
			this.deleteCallResources = deleteCallResources;
		}

		/**
		 * The boolean is positional, so a literal true or false must sit third, after uuid and
		 * callId and before deleteCallResources.
		 */
		public static DeleteCall of(String uuid, String callId, boolean releaseFromUA,
				DeleteCallResources deleteCallResources) {
			return new DeleteCall(uuid, callId, releaseFromUA, deleteCallResources);
		}

		public final String getCallId() {
			return callId;
		}

		public boolean isReleaseFromUA() {
			return releaseFromUA;
		}

		public DeleteCallResources getDeleteCallResources() {
			return deleteCallResources;
		}

	}

	/**
	 * Encapsulate information for delete call response.
	 */
	public static class DeleteCallResponse extends CallPayload {
		private static final long serialVersionUID = 1L;
		private final String callId;
		private final boolean releaseFromUA;

		private DeleteCallResponse(String uuid, String callId, boolean releaseFromUA) {
			super(uuid);
			this.callId = callId;
			this.releaseFromUA = releaseFromUA;
		}

		/**
		 * Echoes the callId and releaseFromUA pair from DeleteCall, but nothing here copies them;
		 * the caller supplies both again.
		 */
		public static DeleteCallResponse of(String uuid, String callId, boolean releaseFromUA) {
			return new DeleteCallResponse(uuid, callId, releaseFromUA);
		}

		public final String getCallId() {
			return callId;
		}

		public boolean isReleaseFromUA() {
			return releaseFromUA;
		}
	}

	/**
	 * Encapsulate information for response with locked media settings.
	 */
	public static class MsLockedSettingsResponse extends CallPayload {
		private static final long serialVersionUID = 1L;
		/**
		 * Package-private and not final, unlike the other fields in this class, so code in the
		 * same package can read or replace it directly without going through the factory.
		 */
		SipResponse responseCode;

		private MsLockedSettingsResponse(String uuid, SipResponse responseCode) {
			super(uuid);
			this.responseCode = responseCode;
		}

		public static MsLockedSettingsResponse of(String uuid, SipResponse responseCode) {
			return new MsLockedSettingsResponse(uuid, responseCode);
		}

		/**
		 * Despite its name, returns a SipResponse and not a SipResponseCode.
		 */
		public SipResponse getResponseCode() {
			return responseCode;
		}
	}

	/**
	 * Encapsulate information for unattended call transfer.
	 */
	public static class UnAttendedCallTransferRequest extends CallPayload {
		private static final long serialVersionUID = 1L;
		private final String transferor;
		private final String transferTarget;
		/**
		 * Stored by reference: the constructor keeps the map given to the factory without copying
		 * it, so later addCustomHeader calls write into the caller's map, and the caller's own
		 * changes show up here.
		 */
		private Map<String, String> customHeaders;
		private UriType uriType;
		private String domainName;

		public String getTransferor() {
			return transferor;
		}

		public String getTransferTarget() {
			return transferTarget;
		}

		public Map<String, String> getCustomHeaders() {
			return customHeaders;
		}

		public UriType getUriType() {
			return uriType;
		}

		public String getDomainName() {
			return domainName;
		}

		/**
		 * Creates a HashMap on first use when the factory got null, then puts the pair, and a
		 * repeated key replaces its earlier value. Example: after of(..., null, ...),
		 * addCustomHeader("k", "1") and then addCustomHeader("k", "2") leave one entry, k=2. If
		 * the supplied map is unmodifiable, put throws UnsupportedOperationException.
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

		/**
		 * transferor and transferTarget are adjacent Strings, so swapping them compiles;
		 * customHeaders may be null, in which case addCustomHeader creates the map on first use.
		 */
		public static UnAttendedCallTransferRequest of(String uuid, String transferor, String transferTarget,
				Map<String, String> customHeaders, UriType uriType, String domainName) {
			return new UnAttendedCallTransferRequest(uuid, transferor, transferTarget, customHeaders, uriType, domainName);
		}
	}

	/**
	 * Encapsulate information for unattended call transfer response.
	 */
	public static class UnAttendedCallTransferResponse extends CallPayload {
		private static final long serialVersionUID = 1L;
		/**
		 * The response, provisional and final transfer types each hold just a uuid and one
		 * SipResponse, so only the class distinguishes the stage of the transfer.
		 */
		private final SipResponse respCode;

		public SipResponse getRespCode() {
			return respCode;
		}

		private UnAttendedCallTransferResponse(String uuid, SipResponse respCode) {
			super(uuid);
			this.respCode = respCode;
		}

		public static UnAttendedCallTransferResponse of(String uuid, SipResponse respCode) {
			return new UnAttendedCallTransferResponse(uuid, respCode);
		}
	}

	/**
	 * Encapsulate information for unattended call transfer notify.
	 */
	public static class ProvisionalCallTransferNotification extends CallPayload {
		private static final long serialVersionUID = 1L;
		/**
		 * Same single-SipResponse shape as UnAttendedCallTransferResponse.
		 */
		private final SipResponse respCode;

		public SipResponse getRespCode() {
			return respCode;
		}

		private ProvisionalCallTransferNotification(String uuid, SipResponse respCode) {
			super(uuid);
			this.respCode = respCode;
		}

		public static ProvisionalCallTransferNotification of(String uuid, SipResponse respCode) {
			return new ProvisionalCallTransferNotification(uuid, respCode);
		}
	}

	/**
	 * Encapsulate information for unattended call transfer final response.
	 */
	public static class FinalCallTransferNotification extends CallPayload {
		private static final long serialVersionUID = 1L;
		/**
		 * Same single-SipResponse shape as the response and provisional transfer types.
		 */
		private final SipResponse respCode;

		public SipResponse getRespCode() {
			return respCode;
		}

		private FinalCallTransferNotification(String uuid, SipResponse respCode) {
			super(uuid);
			this.respCode = respCode;
		}

		public static FinalCallTransferNotification of(String uuid, SipResponse respCode) {
			return new FinalCallTransferNotification(uuid, respCode);
		}
	}

	/**
	 * Encapsulate information for creating an outbound call.
	 */
	public static class CreateOBCall extends CallPayload {
		private static final long serialVersionUID = 1L;
		/**
		 * Read through getRemoteSipCallResource, whose name differs from this field's name.
		 */
		private final SipCallResources sipCallResources;
		/**
		 * Holds the same MediaCapability type that the other classes here name receivedMediaCap.
		 */
		private final MediaCapability sdpCapability;
		private final String mediaSessionId;

		public SipCallResources getRemoteSipCallResource() {
			return sipCallResources;
		}

		public MediaCapability getSdpCapability() {
			return sdpCapability;
		}

		public String getMediaSessionId() {
			return mediaSessionId;
		}

		private CreateOBCall(String uuid, SipCallResources sipCallResources, MediaCapability sdpCapability,
				String mediaSessionId) {
			super(uuid);
			this.sipCallResources = sipCallResources;
			this.sdpCapability = sdpCapability;
			this.mediaSessionId = mediaSessionId;
		}

		/**
		 * uuid and mediaSessionId are the two String arguments, first and last, so the compiler
		 * does not catch a mix-up between them.
		 */
		public static CreateOBCall of(String uuid, SipCallResources sipCallResources, MediaCapability sdpCapability,
				String mediaSessionId) {
			return new CreateOBCall(uuid, sipCallResources, sdpCapability, mediaSessionId);
		}
	}

	/**
	 * Encapsulate information for create outbound call response.
	 */
	public static class CreateOBCallResponse extends CallPayload {
		private static final long serialVersionUID = 1L;
		private final String callId;
		/**
		 * Uses the platform ResponseCode, not a SIP response type as CreateCallResponse does.
		 */
		private final ResponseCode respCode;

		public final String getCallId() {
			return callId;
		}

		public ResponseCode getRespCode() {
			return respCode;
		}

		private CreateOBCallResponse(String uuid, String callId, ResponseCode respCode) {
			super(uuid);
			this.callId = callId;
			this.respCode = respCode;
		}

		public static CreateOBCallResponse of(String uuid, String callId, ResponseCode respCode) {
			return new CreateOBCallResponse(uuid, callId, respCode);
		}
	}
	
}

/*
 * Defines the payloads for call creation, media-server session creation, leg bridging, call
 * deletion, media modification, unattended transfer, outbound calls and call status. Each is a
 * nested subclass of CallPayload that passes its uuid to the parent constructor and keeps its own
 * values in fields. Callers build an instance through the class's static of factory, which only
 * forwards its arguments to the constructor, and read the values back through getters. Apart from
 * addCustomHeader on the transfer request, no method changes a payload after it is built, and
 * nothing here checks arguments for null or for range.
 */
package com.brilanex.cpaas.cas.commons.payload;

import com.brilanex.cpaas.cas.commons.constant.CallStatus;
import com.brilanex.cpaas.cas.commons.constant.ModifyRequestType;
import com.brilanex.cpaas.cas.commons.constant.SipResponse;
import com.brilanex.cpaas.cas.commons.constant.UriType;
import com.brilanex.cpaas.cas.commons.media.MediaCapability;
import com.brilanex.cpaas.cas.commons.resource.CallServiceResource;
import com.brilanex.cpaas.cas.commons.resource.SipCallRequestParams;
import com.brilanex.cpaas.cas.commons.resource.SipCallResources;
import com.brilanex.cpaas.commons.ResponseCode;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CSMPayload {
  /**
   * The constructor is private, so the outer class is never instantiated and only serves to group
   * the nested types, which are used as CSMPayload.CreateCall and so on.
   */
  private CSMPayload() {}

  // App Session creation request from SIG to CSM
  public static class CreateCall extends CallPayload {
    /**
     * This is the pinned serialization id. When an instance goes through Java serialization,
     * reading it back fails if the id stored in the stream differs from this value, so change it
     * only when old serialized forms must stop being accepted.
     */
    private static final long serialVersionUID = 1L;
    private final String accountId;
    private final String sasId;
    /**
     * This is not a constructor argument. It is copied from the application URL of
     * callServiceResource, or is null when no resource is given.
     */
    private final String appURL;
    private final MediaCapability accountMediaCap;
    private final MediaCapability receivedMediaCap;
    /**
     * This flag is derived the same way as appURL: it takes the resource's force-video flag and
     * defaults to false when callServiceResource is null, so isForceVideoEnabled never needs a
     * null check.
     */
    private final boolean forceVideo;
    private final CallServiceResource callServiceResource;
    private final SipCallResources sipCallResources;

    public String getAccountId() {
      return this.accountId;
    }

    public String getSasId() {
      return sasId;
    }


    public String getAppURL() {
      return appURL;
    }


    public MediaCapability getAccountMediaCap() {
      return accountMediaCap;
    }

    public MediaCapability getReceivedMediaCap() {
      return receivedMediaCap;
    }

    public boolean isForceVideoEnabled() {
      return this.forceVideo;
    }

    public CallServiceResource getCallServiceResource() {
      return callServiceResource;
    }

    public SipCallResources getSipCallResources() {
      return sipCallResources;
    }

    private CreateCall(String uuid, String accountId, String sasId, MediaCapability accountMediaCap,
        MediaCapability receivedMediaCap, CallServiceResource callServiceResource,
        SipCallResources sipCallResources) {
      super(uuid);
      this.accountId = accountId;
      this.sasId = sasId;
      // The URL is read from the resource once, here, so appURL keeps the value the resource held
      // at construction even though the resource itself is also stored below.
      this.appURL = Objects.nonNull(callServiceResource)? callServiceResource.getApplicationUrl(): null;
      this.accountMediaCap = accountMediaCap;
      this.receivedMediaCap = receivedMediaCap;
      // The explicit else is needed because forceVideo is final, and Java requires every path
      // through the constructor to assign it exactly once.
      if(Objects.nonNull(callServiceResource)) {
        this.forceVideo = callServiceResource.isForceVideo();
      }else {
        this.forceVideo = false;
      }
      this.callServiceResource = callServiceResource;
      this.sipCallResources = sipCallResources;
    }

    /**
     * The factory passes its arguments straight to the private constructor in the same order. A
     * null callServiceResource is accepted and yields appURL null and forceVideo false; the other
     * values are stored exactly as given.
     */
    public static CreateCall of(String uuid, String accountId, String sasId,
        MediaCapability accountMediaCap,
        MediaCapability receivedMediaCap, CallServiceResource callServiceResource,
        SipCallResources sipCallResources) {
      return new CreateCall(uuid, accountId, sasId,
          accountMediaCap, receivedMediaCap, callServiceResource, sipCallResources);
    }
  }

  public static class CreateAppSessionResponse extends CallPayload {
    private static final long serialVersionUID = 1L;
    /**
     * This field holds the outcome of app session creation. It is the only value besides the uuid
     * inherited from CallPayload.
     */
    private final ResponseCode responseCode;

    /**
     * The getter is final, so a subclass cannot change what it returns.
     */
    public final ResponseCode getResponseCode() {
      return responseCode;
    }
    private CreateAppSessionResponse(String uuid, ResponseCode responseCode) {
      super(uuid);
      this.responseCode = responseCode;
    }

    public static CreateAppSessionResponse
        of(String uuid, ResponseCode responseCode) {
      return new CreateAppSessionResponse(uuid,responseCode);
    }
  }

  // MsSession creation request from SIG to CSM
  public static class CreateMsCall extends CallPayload {
    private static final long serialVersionUID = 1L;
    private final String collocateConfId;
    private final String collocateMethod;

    /**
     * Both values are stored as given without validation, so either may be null.
     */
    private CreateMsCall(String uuid, String collocateConfId, String collocateMethod) {
      super(uuid);
      this.collocateConfId = collocateConfId;
      this.collocateMethod = collocateMethod;
    }

    public static CreateMsCall of(String uuid, String collocateConfId, String collocateMethod) {
      return new CreateMsCall(uuid, collocateConfId, collocateMethod);
    }

    public String getCollocateConfId() {
      return collocateConfId;
    }

    public String getCollocateMethod() {
      return collocateMethod;
    }
  }

  // MsSession creation response from CSM to SIG
  public static class CreateMsCallResponse extends CallPayload {
    private static final long serialVersionUID = 1L;

    private final ResponseCode responseCode;
    private final String msSessionId;
    private final MediaCapability receivedMediaInfo;

    public String getMsSessionId() {
      return msSessionId;
    }

    public MediaCapability getReceivedMediaInfo() {
      return receivedMediaInfo;
    }

    public ResponseCode getResponseCode() {
      return responseCode;
    }

    private CreateMsCallResponse(String uuid, ResponseCode responseCode, String msSessionId,
        MediaCapability receivedMediaInfo) {
      super(uuid);
      this.responseCode = responseCode;
      this.msSessionId = msSessionId;
      this.receivedMediaInfo = receivedMediaInfo;
    }

    /**
     * Arguments go in the order uuid, responseCode, msSessionId, receivedMediaInfo. Nothing ties
     * them together, so msSessionId and receivedMediaInfo may be null whatever responseCode holds.
     */
    public static CreateMsCallResponse
        of(String uuid,
            ResponseCode responseCode, String msSessionId, MediaCapability receivedMediaInfo) {
      return new CreateMsCallResponse(uuid,responseCode,msSessionId,receivedMediaInfo);
    }
  }

  // Bridge Request from SIG to CSM
  public static class BridgeLegsRequest extends CallPayload {
    private static final long serialVersionUID = 1L;
    /**
     * The field is named mscId, but it is filled from the factory's mscLegId argument and read
     * through getMscLegId. Likewise, xcmId comes from xcmLegId and is read through getXcmLegId.
     */
    private final String mscId;
    private final String xcmId;

    private BridgeLegsRequest(String uuid, String mscId, String xcmId) {
      super(uuid);
      this.mscId = mscId;
      this.xcmId = xcmId;
    }

    /**
     * Order matters: the first id after uuid is the MSC leg and the second is the XCM leg. Both
     * are Strings, so a call with the two swapped still compiles and stores each id in the other's
     * field.
     */
    public static BridgeLegsRequest of(String uuid, String mscLegId, String xcmLegId) {
      return new BridgeLegsRequest(uuid, mscLegId, xcmLegId);
    }

    public String getMscLegId() {
      return mscId;
    }

    public String getXcmLegId() {
      return xcmId;
    }
  }

  // Bridge response from CSM to SIG
  public static class BridgeLegResponse extends CallPayload {
    private static final long serialVersionUID = 1L;

    private ResponseCode responseCode;
    private final MediaCapability recvMediaCapability;

    public ResponseCode getResponseCode() {
      return responseCode;
    }

    public MediaCapability getRecvMediaCapability() {
      return recvMediaCapability;
    }

    private BridgeLegResponse(String uuid, ResponseCode responseCode,
        MediaCapability recvMediaCapability) {
      super(uuid);
      this.responseCode = responseCode;
      this.recvMediaCapability = recvMediaCapability;
    }

    /**
     * Like the other factories, this one only forwards its arguments to the constructor, with uuid
     * first, then responseCode and the received media capability.
     */
    public static BridgeLegResponse
        of(String uuid, ResponseCode responseCode, MediaCapability recvMediaCapability) {
      return new BridgeLegResponse(uuid,responseCode,recvMediaCapability);
    }
  }

  // Delete call request from SIG to CSM
  public static class DeleteCallRequest extends CallPayload {
    private static final long serialVersionUID = 1L;
    /**
     * This is a boxed Integer, so the cause code can be absent as well as numeric. Code that
     * unboxes getCallCauseCode must check for null first, or it gets a NullPointerException.
     */
    private final Integer callCauseCode;
    private final String reason;

    public Integer getCallCauseCode() {
      return callCauseCode;
    }

    public String getReason() {
      return reason;
    }

    private DeleteCallRequest(String uuid, Integer callCauseCode, String reason) {
      super(uuid);
      this.callCauseCode = callCauseCode;
      this.reason = reason;
    }

    /**
     * Both the cause code and the reason are optional in the sense that neither is checked. A
     * caller may supply one, both or neither.
     */
    public static DeleteCallRequest of(String uuid, Integer callCauseCode,
        String reason) {
      return new DeleteCallRequest(uuid, callCauseCode, reason);
    }
  }

  // Delete call response from CSM to SIG
  public static class DeleteAppResponse extends CallPayload {
    private static final long serialVersionUID = 1L;

    /**
     * The value is set once by the constructor and read through getResponseCode.
     */
    ResponseCode responseCode;

    private DeleteAppResponse(String uuid, ResponseCode responseCode) {
      super(uuid);
      this.responseCode = responseCode;
    }
    
    public static DeleteAppResponse of(String uuid, ResponseCode responseCode){
      return new DeleteAppResponse(uuid, responseCode);
    }

    public ResponseCode getResponseCode() {
      return this.responseCode;
    }
  }

  // Delete call response from CSM to SIG
  public static class DeleteMSResponse extends CallPayload {
    private static final long serialVersionUID = 1L;

    /**
     * The value is set once by the constructor and read through getResponseCode. This class has
     * the same shape as DeleteAppResponse, so the class type alone tells a receiver which deletion
     * the response belongs to.
     */
    ResponseCode responseCode;

    private DeleteMSResponse(String uuid, ResponseCode responseCode) {
      super(uuid);
      this.responseCode = responseCode;
    }

    public static DeleteMSResponse of(String uuid, ResponseCode responseCode) {
      return new DeleteMSResponse(uuid, responseCode);
    }

    public ResponseCode getResponseCode() {
      return this.responseCode;
    }
  }

  // Modify request from SIG to CSM
  public static class ModifyCallRequest extends CallPayload {
    private static final long serialVersionUID = 1L;
    private final MediaCapability receivedMediaCap;
    private final MediaCapability reConfigMediaCap;
    private final ModifyRequestType modifyRequestType;

    public MediaCapability getReceivedMediaCap() {
      return receivedMediaCap;
    }

    public ModifyRequestType getModifyRequestType() {
      return modifyRequestType;
    }

    public MediaCapability getReConfigMediaCap() {
      return reConfigMediaCap;
    }

    /**
     * The constructor stores the media capability received with the request separately from the
     * capability to reconfigure to, together with the kind of modification. None of the three is
     * checked.
     */
    private ModifyCallRequest(String uuid, MediaCapability receivedMediaCap,
        MediaCapability reConfigMediaCap, ModifyRequestType modifyRequestType) {
      super(uuid);
      this.receivedMediaCap = receivedMediaCap;
      this.reConfigMediaCap = reConfigMediaCap;
      this.modifyRequestType = modifyRequestType;
    }

    /**
     * Both capability parameters have the same type, so the order is significant: the received
     * capability comes first and the reconfiguration capability second.
     */
    public static ModifyCallRequest of(String uuid, MediaCapability receivedMediaCap,
        MediaCapability reConfigMediaCap, ModifyRequestType modifyRequestType) {
      return new ModifyCallRequest(uuid, receivedMediaCap, reConfigMediaCap, modifyRequestType);
    }
  }

  // modify complete from SIG to CSM
  public static class ModifyCallComplete extends CallPayload {
    private static final long serialVersionUID = 1L;
    private final MediaCapability receivedMediaCap;

    public MediaCapability getReceivedMediaCap() {
      return receivedMediaCap;
    }

    /**
     * The constructor keeps only the uuid and the capability received when the modification
     * completed.
     */
    private ModifyCallComplete(String uuid, MediaCapability receivedMediaCap) {
      super(uuid);
      this.receivedMediaCap = receivedMediaCap;
    }

    public static ModifyCallComplete of(String uuid, MediaCapability receivedMediaCap) {
      return new ModifyCallComplete(uuid, receivedMediaCap);
    }

  }

  // Modify response from CSM to SIG
  public static class ModifyCallResponse extends CallPayload {
    private static final long serialVersionUID = 1L;
    private final ResponseCode respCode;
    private String reason;
    private final MediaCapability receivedMediaCap;

    public ResponseCode getRespCode() {
      return respCode;
    }

    public String getReason() {
      return reason;
    }

    public MediaCapability getReceivedMediaCap() {
      return receivedMediaCap;
    }


    /**
     * The reason is stored next to the response code as free text and may be null. The received
     * capability is stored as given.
     */
    private ModifyCallResponse(String uuid, ResponseCode respCode, String reason,
                               MediaCapability receivedMediaCap) {
      super(uuid);
      this.respCode = respCode;
      this.reason = reason;
      this.receivedMediaCap = receivedMediaCap;
    }

    public static ModifyCallResponse of(String uuid, ResponseCode respCode,
                                       String reason, MediaCapability receivedMediaCap) {
      return new ModifyCallResponse(uuid, respCode, reason, receivedMediaCap);
    }

  }

  // UnAttendedCallTransfer request from SIG to CSM
  public static class UnAttendedCallTransferRequest extends CallPayload {
    private static final long serialVersionUID = 1L;
    private final String transferor;
    private final String transferTarget;
    /**
     * This map may stay null: the factory accepts a null map, and a map is only created on the
     * first call to addCustomHeader.
     */
    private Map<String,String> customHeaders;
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
     * The method creates a HashMap if none exists yet and then puts the pair, so a repeated key
     * replaces the earlier value. When a map was passed to of, the entry is written into that same
     * map object, because the constructor stores the reference without copying it.
     */
    public void addCustomHeader(String key, String value) {
      if (null == customHeaders) {
        this.customHeaders = new HashMap<>();
      }
      this.getCustomHeaders().put(key, value);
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
     * The transferor and the transfer target are both Strings and come in that order. The custom
     * headers, uriType and domainName that follow are stored as given.
     */
    public static UnAttendedCallTransferRequest of(String uuid, String transferor,
        String transferTarget, Map<String, String> customHeaders, UriType uriType,
        String domainName) {
      return new UnAttendedCallTransferRequest(uuid, transferor, transferTarget, customHeaders,
          uriType, domainName);
    }
  }

  // UnAttendedCallTransfer Response from CSM to SIG
  public static class UnAttendedCallTransferResponse extends CallPayload {
    private static final long serialVersionUID = 1L;
    private final ResponseCode respCode;

    public ResponseCode getRespCode() {
      return respCode;
    }

    private UnAttendedCallTransferResponse(String uuid, ResponseCode respCode) {
      super(uuid);
      this.respCode = respCode;
    }

    /**
     * The factory forwards uuid and respCode to the constructor and nothing more.
     */
    public static UnAttendedCallTransferResponse of(String uuid, ResponseCode respCode) {
      return new UnAttendedCallTransferResponse(uuid,respCode);
    }
  }

  // Provisional CallTransfer Notification from CSM to SIG
  public static class ProvisionalCallTransferNotification extends CallPayload {
    private static final long serialVersionUID = 1L;
    private final ResponseCode respCode;
    /**
     * The notification carries both the internal ResponseCode and the SIP response it reports.
     * FinalCallTransferNotification has the same fields, so the class type alone tells a receiver
     * whether a transfer outcome is provisional or final.
     */
    private final SipResponse sipResponse;

    public ResponseCode getRespCode() {
      return respCode;
    }

    public SipResponse getSipResponse() {
      return sipResponse;
    }

    private ProvisionalCallTransferNotification(String uuid, ResponseCode respCode, SipResponse sipResponse) {
      super(uuid);
      this.respCode = respCode;
      this.sipResponse = sipResponse;
    }

    public static ProvisionalCallTransferNotification of(String uuid, ResponseCode respCode, SipResponse sipResponse) {
      return new ProvisionalCallTransferNotification(uuid,respCode, sipResponse);
    }

  }


  // Final CallTransfer Notification from CSM to SIG
  public static class FinalCallTransferNotification extends CallPayload {
    private static final long serialVersionUID = 1L;
    private final ResponseCode respCode;
    /**
     * The SIP response is stored next to respCode in the same way as in the provisional
     * notification.
     */
    private final SipResponse sipResponse;

    public ResponseCode getRespCode() {
      return respCode;
    }

    public SipResponse getSipResponse() {
      return sipResponse;
    }
    private FinalCallTransferNotification(String uuid, ResponseCode respCode, SipResponse sipResponse) {
      super(uuid);
      this.respCode = respCode;
      this.sipResponse = sipResponse;
    }

    public static FinalCallTransferNotification of(String uuid, ResponseCode respCode, SipResponse sipResponse) {
      return new FinalCallTransferNotification(uuid,respCode, sipResponse);
    }
  }

  /**
   * This is the outbound-call request. It carries the remote party's SIP resources, the service
   * resource, the account's media capability and the account id. Unlike CreateCall, it derives no
   * application URL or video flag from the service resource.
   */
  public static class CreateOBCall extends CallPayload {
    private static final long serialVersionUID = 1L;
    private final SipCallResources remoteSipCallResource;
    private final CallServiceResource callServiceResource;
    private final MediaCapability accountMediaCap;
    private final String accountId;

    public SipCallResources getRemoteSipCallResource() {
      return remoteSipCallResource;
    }

    public CallServiceResource getCallServiceResource() {
      return callServiceResource;
    }

    public MediaCapability getAccountMediaCap() {
      return accountMediaCap;
    }

    public String getAccountId() {
      return accountId;
    }

    private CreateOBCall(String uuid, SipCallResources remoteSipCallResource,
        CallServiceResource callServiceResource, MediaCapability accountMediaCap,
        String accountId) {
      super(uuid);
      this.remoteSipCallResource = remoteSipCallResource;
      this.callServiceResource = callServiceResource;
      this.accountMediaCap = accountMediaCap;
      this.accountId = accountId;
    }

    /**
     * The factory passes its arguments to the constructor in the same order: uuid, remote SIP
     * resources, service resource, account media capability, account id.
     */
    public static CreateOBCall
        of(String uuid, SipCallResources remoteSipCallResource,
            CallServiceResource callServiceResource, MediaCapability accountMediaCap,
            String accountId) {
      return new CreateOBCall(uuid, remoteSipCallResource, callServiceResource, accountMediaCap,
          accountId);
    }
  }

  /**
   * This is the response to an outbound call creation. Its constructor is public, so instances can
   * be built with new as well as with of.
   */
  public static class CreateOBCallResponse extends CallPayload {
    private static final long serialVersionUID = 1L;
    private final String ueSasId;
    private final String msSasId;
    private final ResponseCode respCode;
    private final MediaCapability sdpMediaCap;
    private final String sipCallId;
    private final SipCallRequestParams sipCallRequestParams;

    /**
     * The parameters take msSasId before ueSasId, the reverse of the field declarations. Both are
     * Strings, so a call with the two swapped compiles and silently crosses the two ids.
     */
    public CreateOBCallResponse(String uuid, String msSasId, String ueSasId, ResponseCode respCode,
        MediaCapability sdpMediaCap, String sipCallId,
        SipCallRequestParams sipCallRequestParams) {
      super(uuid);
      this.ueSasId = ueSasId;
      this.msSasId = msSasId;
      this.respCode = respCode;
      this.sdpMediaCap = sdpMediaCap;
      this.sipCallId = sipCallId;
      this.sipCallRequestParams = sipCallRequestParams;
    }

    /**
     * The getter is final, so a subclass cannot change which id it returns.
     */
    public final String getUeSasId() {
      return ueSasId;
    }

    public String getMsSasId() {
      return msSasId;
    }

    public ResponseCode getRespCode() {
      return respCode;
    }
    public String getSipCallId() {
      return sipCallId;
    }

    public MediaCapability getSdpMediaCap() {
      return sdpMediaCap;
    }

    public SipCallRequestParams getSipCallRequestParams() {
      return sipCallRequestParams;
    }

    /**
     * This factory uses the same parameter order as the constructor, msSasId first and then
     * ueSasId.
     */
    public static CreateOBCallResponse
        of(String uuid, String msSasId, String ueSasId, ResponseCode respCode,
            MediaCapability sdpMediaCap, String sipCallId, SipCallRequestParams sipCallRequestParams) {
      return new CreateOBCallResponse(uuid, msSasId, ueSasId, respCode, sdpMediaCap, sipCallId,
          sipCallRequestParams);
    }
  }
  
  /**
   * This payload pairs a CallStatus with a ResponseCode and a media capability under one uuid.
   */
  public static class CallStatusInfo extends CallPayload {
    private static final long serialVersionUID = 1L;
    private final ResponseCode responseCode;
    private final CallStatus callStatus;
    MediaCapability mediaCapability;
    /**
     * The constructor and the factory take callStatus before responseCode. Because the two have
     * different types, a swapped call fails to compile rather than storing them the wrong way
     * round.
     */
    private CallStatusInfo(String uuid, CallStatus callStatus, ResponseCode responseCode, MediaCapability mediaCapability) {
      super(uuid);
      this.callStatus = callStatus;
      this.responseCode = responseCode;
      this.mediaCapability = mediaCapability;
    }
    
    public static CallStatusInfo of(String uuid, CallStatus callStatus, ResponseCode responseCode, MediaCapability mediaCapability) {
      return new CallStatusInfo(uuid, callStatus, responseCode, mediaCapability);
    }

    public CallStatus getCallStatus() {
      return this.callStatus;
    }
    
    public ResponseCode getResponseCode() {
      return this.responseCode;
    }

    public MediaCapability getMediaCapability() {
      return this.mediaCapability;
    }
    
  }
}

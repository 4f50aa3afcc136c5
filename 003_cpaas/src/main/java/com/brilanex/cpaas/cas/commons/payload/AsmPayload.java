/*
 * Defines the message payloads for a call's app session, content fetches, Ms sessions, leg
 * bridging, unattended transfer and conference results, as static nested classes of a holder that
 * cannot be instantiated. Every payload extends CallPayload and passes its uuid to that
 * constructor first. Because every constructor is private, a payload can only be built through its
 * static of factory. Most types come in request and reply pairs, and replies carry a ResponseCode.
 * No class has setters, and only the transfer request's header map can change after construction.
 */
package com.brilanex.cpaas.cas.commons.payload;

import com.brilanex.cpaas.cas.commons.constant.AppFlowContentType;
import com.brilanex.cpaas.cas.commons.constant.AuthType;
import com.brilanex.cpaas.cas.commons.constant.CallStatus;
import com.brilanex.cpaas.cas.commons.constant.ConferenceStatus;
import com.brilanex.cpaas.cas.commons.constant.MediaType;
import com.brilanex.cpaas.cas.commons.constant.SipResponse;
import com.brilanex.cpaas.cas.commons.media.MediaCapability;
import com.brilanex.cpaas.cas.commons.resource.CallServiceResource;
import com.brilanex.cpaas.cas.commons.resource.SipCallRequestParams;
import com.brilanex.cpaas.cas.commons.resource.SipCallResources;
import com.brilanex.cpaas.commons.ResponseCode;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Holder only: the nested classes carry the data and none of them needs an instance of this class.
 */
public class AsmPayload {
    /**
     * The private constructor blocks instances, so the nested types are only reached as
     * AsmPayload.Name.
     */
    private AsmPayload() {};
    
    /**
     * Requests an app session for a call, with account and received media capabilities and the
     * service and SIP resources. appURL and the force-video flag are read out of the service
     * resource once, at construction.
     */
    public static class CreateAppSession extends CallPayload {
        /**
         * Java serialization compares this value, 1L in every class here, when it reads a stored
         * object, so it must be changed by hand if the fields change incompatibly.
         */
        private static final long serialVersionUID = 1L;
        
        /**
         * Taken from callServiceResource.getApplicationUrl() in the constructor. It is null
         * whenever no service resource was given.
         */
        private final String appURL;
        private final String xcmId;
        private final String accountId;
        private final MediaCapability accountMediaCap;
        private final MediaCapability recvMediaCap;
        /**
         * This is a primitive boolean, so a missing service resource maps to false rather than
         * null.
         */
        private final boolean isForceVideoEnabled;
        private final CallServiceResource callServiceResource;
        private final SipCallResources sipCallResources;

        public String getAppURL() {
            return appURL;
        }

        public String getXcmId() {
            return xcmId;
        }

        public String getAccountId() {
            return accountId;
        }

        public MediaCapability getAccountMediaCap() {
            return accountMediaCap;
        }

        public MediaCapability getRecvMediaCap() {
            return recvMediaCap;
        }

        public boolean isForceVideoEnabled() {
            return isForceVideoEnabled;
        }

        public CallServiceResource getCallServiceResource() {
            return callServiceResource;
        }

        public SipCallResources getSipCallResources() {
            return sipCallResources;
        }

        /**
         * Keep the parameter order here and in of identical. Two MediaCapability arguments of the
         * same type sit side by side, so swapping account and received capabilities would still
         * compile and store them in the wrong fields.
         */
        private CreateAppSession(String uuid, String xcmId, String accountId, 
                                 MediaCapability accountMediaCap, MediaCapability recvMediaCap,
                                 CallServiceResource callServiceResource,
                                 SipCallResources sipCallResources) {
            super(uuid);
            // The null check keeps a payload without a service resource buildable. For example,
            // of(u, x, a, c1, c2, null, s) gives appURL null and isForceVideoEnabled false instead
            // of throwing NullPointerException.
            this.appURL = Objects.nonNull(callServiceResource) ? callServiceResource.getApplicationUrl() : null;
            this.xcmId = xcmId;
            this.accountId = accountId;
            this.accountMediaCap = accountMediaCap;
            this.recvMediaCap = recvMediaCap;

            // This is the same null guard as for appURL. The final field must be assigned on both
            // branches, which is why the else sets false explicitly.
            if(Objects.nonNull(callServiceResource))
            {
                this.isForceVideoEnabled = callServiceResource.isForceVideo();
            }
            else
            {
                this.isForceVideoEnabled = false;
            }

            this.callServiceResource = callServiceResource;
            this.sipCallResources = sipCallResources;
        }

        /**
         * This is the only public way to build the payload, and it forwards every argument
         * unchanged to the private constructor.
         */
        public static CreateAppSession of(String uuid, String xcmId, String accountId, 
                                          MediaCapability accountMediaCap, MediaCapability recvMediaCap,
                                          CallServiceResource callServiceResource,
                                          SipCallResources sipCallResources) {
            return new CreateAppSession(uuid, xcmId, accountId, accountMediaCap, recvMediaCap,
                                        callServiceResource, sipCallResources);
        }
    }
    
    /**
     * Reply to an app-session request. Besides the uuid it holds only the ResponseCode.
     */
    public static class CreateAppSessionResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        
        private final ResponseCode responseCode;

        public ResponseCode getResponseCode() {
            return responseCode;
        }

        private CreateAppSessionResponse(String uuid, ResponseCode responseCode) {
            super(uuid);
            this.responseCode = responseCode;
        }

        public static CreateAppSessionResponse of(String uuid, ResponseCode responseCode) {
            return new CreateAppSessionResponse(uuid, responseCode);
        }
    }
    
    /**
     * Requests the content at appURL for an account. The URL is passed in directly here, whereas
     * CreateAppSession derives it from a resource.
     */
    public static class MlFetch extends CallPayload {
        private static final long serialVersionUID = 1L;
        
        private final String appURL;
        private String accountId;
        
        public String getAppURL() {
            return appURL;
        }

        public String getAccountId()
        {
            return accountId;
        }

        /**
         * Stores both strings as given without validation, so a null appURL or accountId is
         * accepted.
         */
        private MlFetch( final String uuid, String appURL, String accountId) {
            super(uuid);
            this.appURL = appURL;
            this.accountId = accountId;
            
        }
        
        public static MlFetch of(final String uuid, String appURL, String accountId) {
            return new MlFetch(uuid, appURL, accountId);
        }
    }
    
    /**
     * Result of an MlFetch: outcome code, the URL that was fetched, the content type of the result
     * and the raw body as a string.
     */
    public static class MlFetchResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        
        private final ResponseCode responseCode;
        private final String fetchedURL;
        private final AppFlowContentType contentType;
        /**
         * Read through getResponeBody; the constructor and factory take this value under the
         * parameter name responseBody.
         */
        private final String responeBody;
        
        public ResponseCode getResponseCode() {
            return responseCode;
        }

        public String getFetchedURL() {
            return fetchedURL;
        }
        
        public AppFlowContentType getContentType() {
            return contentType;
        }
        

        public String getResponeBody() {
            return responeBody;
        }


        /**
         * Arguments are stored in the order given, and the body is assigned last to responeBody.
         */
        private MlFetchResponse(final String uuid, final ResponseCode responseCode, 
                String fetchedURL, AppFlowContentType contentType,final String responseBody) {
            super(uuid);
            this.responseCode = responseCode;
            this.fetchedURL = fetchedURL;
            this.contentType = contentType;
            this.responeBody = responseBody;
        }
        
        /**
         * The responseBody argument is stored as the response body.
         */
        public static MlFetchResponse of(final String uuid, final ResponseCode responseCode, 
                String fetchedURL, AppFlowContentType contentType,final String responseBody) {
            return new MlFetchResponse(uuid, responseCode, fetchedURL, contentType,responseBody);
        }

        /**
         * Lists responseCode, fetchedURL and contentType but leaves out the body, so a logged
         * payload stays short however large the fetched content is. fetchedURL is wrapped in
         * single quotes, so a null URL prints as 'null'.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("MlFetchResponse{");
            sb.append("responseCode=").append(responseCode);
            sb.append(", fetchedURL='").append(fetchedURL).append('\'');
            sb.append(", contentType=").append(contentType);
            sb.append('}');
            return sb.toString();
        }
    }
    
    /**
     * Asks for a fetch from a REST endpoint using an auth type and credentials. All four values
     * are stored exactly as passed, with no check that username and password suit authType.
     */
    public static class BotFetch extends CallPayload {
        private static final long serialVersionUID = 1L;
        
        private final String restAPI;
        private final AuthType authType;
        private final String username;
        private final String password;
        
        public String getRestAPI() {
            return restAPI;
        }

        public AuthType getAuthType() {
            return authType;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
        
        /**
         * Each argument goes to the field of the same name, and none is checked for null.
         */
        private BotFetch( final String uuid, String restAPI, AuthType authType, String username, String password) {
            super(uuid);
            this.restAPI = restAPI;
            this.authType = authType;
            this.username = username;
            this.password = password;
        }
        
        public static BotFetch of(final String uuid, String restAPI, AuthType authType, String username, String password) {
            return new BotFetch(uuid, restAPI, authType, username, password);
        }
    }
    
    /**
     * Result of a BotFetch: the outcome code plus a clip name, both stored as given.
     */
    public static class BotFetchResponse extends CallPayload {
        private static final long serialVersionUID = 1L;
        
        private final ResponseCode responseCode;
        private final String clipName;
        
        public ResponseCode getResponseCode() {
            return responseCode;
        }

        public String getClipName() {
            return clipName;
        }
        
        private BotFetchResponse( final String uuid, final ResponseCode responseCode, String clipName) {
            super(uuid);
            this.responseCode = responseCode;
            this.clipName = clipName;
        }
        
        public static BotFetchResponse of(final String uuid, final ResponseCode responseCode, String clipName) {
            return new BotFetchResponse(uuid, responseCode, clipName);
        }
    }
    
    /**
     * Requests an Ms session for the call. direction is a free-form String rather than an enum, so
     * nothing here limits its values.
     */
    public static class CreateMsSession extends CallPayload{
        private static final long serialVersionUID = 1L;
        
        private final String direction;

        public String getDirection() {
            return direction;
        }
        
        private CreateMsSession(String uuid, String direction) {
            super(uuid);
            this.direction = direction;
        }
        
        public static CreateMsSession of(String uuid, String direction) {
            return new CreateMsSession(uuid, direction);
        }
    }
    
    /**
     * Reply carrying an mscId, the same kind of id that BridgeLegs and ReleaseLegs take as input,
     * together with the outcome code.
     */
    public static class CreateMsSessionResponse extends CallPayload{
        private static final long serialVersionUID = 1L;
        
        private final String mscId;
        private final ResponseCode responseCode;

        public String getMscId() {
            return mscId;
        }

        public ResponseCode getResponseCode() {
            return responseCode;
        }

        /**
         * Note the order: mscId comes before responseCode here, unlike the other replies, which
         * put the code first.
         */
        private CreateMsSessionResponse(String uuid, String mscId, ResponseCode responseCode) {
            super(uuid);
            this.mscId = mscId;
            this.responseCode = responseCode;
        }
        
        public static CreateMsSessionResponse of(String uuid, String mscId, ResponseCode responseCode) {
            return new CreateMsSessionResponse(uuid, mscId, responseCode);
        }
    }
    
    /**
     * Asks to connect the leg identified by mscId with the one identified by xcmId. Both ids are
     * plain strings, so passing them in the wrong order still compiles.
     */
    public static class BridgeLegs extends CallPayload{
        private static final long serialVersionUID = 1L;
        
        private final String mscId;
        private final String xcmId;

        /**
         * Declared final, unlike the other getters here, so a subclass cannot override it.
         */
        public final String getMscId() {
            return mscId;
        }

        public String getXcmId() {
            return xcmId;
        }

        private BridgeLegs(String uuid, String mscId, String xcmId) {
            super(uuid);
            this.mscId = mscId;
            this.xcmId = xcmId;
        }
        
        public static BridgeLegs of(String uuid, String mscId, String xcmId) {
            return new BridgeLegs(uuid, mscId, xcmId);
        }
    }
    
    /**
     * Outcome of a bridge request, together with the MediaCapability reported back.
     */
    public static class BridgeLegsResponse extends CallPayload{
        private static final long serialVersionUID = 1L;
        
        private final ResponseCode responseCode;
        private final MediaCapability receivedMediaCap;

        public ResponseCode getResponseCode() {
            return responseCode;
        }

        public MediaCapability getReceivedMediaCap() {
            return receivedMediaCap;
        }

        /**
         * The factory takes responseCode before the capability, the reverse of
         * MediaUpdateResult.of. The constructor stores mediaCapability as receivedMediaCap.
         */
        private BridgeLegsResponse(String uuid, ResponseCode responseCode, MediaCapability mediaCapability) {
            super(uuid);
            this.responseCode = responseCode;
            this.receivedMediaCap = mediaCapability;
        }
        
        public static BridgeLegsResponse of(String uuid, ResponseCode responseCode, MediaCapability mediaCapability) {
            return new BridgeLegsResponse(uuid, responseCode, mediaCapability);
        }
    }
    
    /**
     * Carries the same two ids as BridgeLegs, in the same order in of. Only the class tells the
     * two requests apart.
     */
    public static class ReleaseLegs extends CallPayload{
        private static final long serialVersionUID = 1L;
        
        private final String mscId;
        private final String xcmId;

        public String getMscId() {
            return mscId;
        }

        public String getXcmId() {
            return xcmId;
        }

        private ReleaseLegs(String uuid, String mscId, String xcmId) {
            super(uuid);
            this.mscId = mscId;
            this.xcmId = xcmId;
        }
        
        public static ReleaseLegs of(String uuid, String mscId, String xcmId) {
            return new ReleaseLegs(uuid, mscId, xcmId);
        }
    }
    
    /**
     * Reply to a release, holding only the outcome code.
     */
    public static class ReleaseLegsResponse extends CallPayload{
        private static final long serialVersionUID = 1L;
        
        private final ResponseCode responseCode;

        public ResponseCode getResponseCode() {
            return responseCode;
        }

        private ReleaseLegsResponse(String uuid, ResponseCode responseCode) {
            super(uuid);
            this.responseCode = responseCode;
        }
        
        public static ReleaseLegsResponse of(String uuid, ResponseCode responseCode) {
            return new ReleaseLegsResponse(uuid, responseCode);
        }
    }
    
    /**
     * Carries an optional numeric cause code and a reason alongside the uuid. Which overload of is
     * called decides whether they are set.
     */
    public static class DeleteAppSession extends CallPayload{
        private static final long serialVersionUID = 1L;
        /**
         * A boxed Integer, so that absence can be stored as null, which the single-argument
         * factory relies on.
         */
        private final Integer callCauseCode;
        private final String reason;

        public Integer getCallCauseCode() {
            return callCauseCode;
        }

        public String getReason() {
            return reason;
        }

        /**
         * Both extra fields are set to null explicitly because final fields must be assigned in
         * every constructor.
         */
        private DeleteAppSession(String uuid) {
            super(uuid);
            this.callCauseCode = null;
            this.reason = null;
        }

        private DeleteAppSession(String uuid,Integer callCauseCode, String reason) {
            super(uuid);
            this.callCauseCode = callCauseCode;
            this.reason = reason;
        }
        
        
        /**
         * Short form: afterwards getCallCauseCode and getReason both return null, so readers must
         * null-check before unboxing the cause code.
         */
        public static DeleteAppSession of(String uuid) {
            return new DeleteAppSession(uuid);
        }

        /**
         * Full form; passing null for both extras gives the same result as the short form.
         */
        public static DeleteAppSession of(String uuid,Integer callCauseCode, String reason) {
            return new DeleteAppSession(uuid,callCauseCode, reason);
        }
    }
    
    /**
     * Result of a media update, with the outcome code and the MediaCapability that came back.
     */
    public static class MediaUpdateResult extends CallPayload {
        private static final long serialVersionUID = 1L;
        
        private final ResponseCode responseCode;
        private final MediaCapability receivedMediaCap;
        
        public ResponseCode getResponseCode() {
            return responseCode;
        }
        
        public MediaCapability getReceivedMediaCap() {
            return receivedMediaCap;
        }

        /**
         * The capability comes before responseCode here, the reverse of BridgeLegsResponse. Two
         * payloads holding the same fields therefore need different argument orders.
         */
        private MediaUpdateResult( final String uuid, MediaCapability mediaCapability, ResponseCode responseCode) {
            super(uuid);
            receivedMediaCap = mediaCapability;
            this.responseCode = responseCode;
           
        }
        
        public static MediaUpdateResult of(final String uuid, MediaCapability mediaCapability, ResponseCode responseCode) {
            return new MediaUpdateResult(uuid, mediaCapability, responseCode);
        }
    }

    /**
     * Unattended transfer request naming the transferor and the target, plus optional extra
     * headers. The header map is the only state in this file that can change after construction.
     */
    public static class UnAttendedCallTransferRequest extends CallPayload {
        private static final long serialVersionUID = 1L;

        private final String transferor;
        private final String transferTarget;

        public String getTransferor() {
            return transferor;
        }

        public String getTransferTarget() {
            return transferTarget;
        }

        /**
         * Not final: it starts as the map handed to of, possibly null, and is created on the first
         * addCustomHeader call if it is still null.
         */
        private Map<String, String> customHeaders;

        /**
         * Returns the live map, not a copy. It stays null until a map was supplied or a header was
         * added, so callers must handle null.
         */
        public Map<String, String> getCustomHeaders() {
            return customHeaders;
        }

        /**
         * Adds or replaces one header; a key that is already present is overwritten, as Map.put
         * does.
         */
        public void addCustomHeader(String key, String value) {
            // Lazy creation lets of be called with null headers. For example, of(id, a, b, null)
            // followed by addCustomHeader(k, v) leaves a one-entry HashMap. When a map was passed
            // in, put goes into that same object, so the caller's map changes too and must accept
            // put.
            if (null == customHeaders) {
                customHeaders = new HashMap<>();
            }
            getCustomHeaders().put(key, value);
        }

        /**
         * Stores the customHeaders reference as given, and no copy is made.
         */
        private UnAttendedCallTransferRequest(final String uuid, String transferor, String transferTarget,
                Map<String, String> customHeaders) {
            super(uuid);
            this.transferor = transferor;
            this.transferTarget = transferTarget;
            this.customHeaders = customHeaders;
        }

        public static UnAttendedCallTransferRequest of(final String uuid, String transferor, String transferTarget,
                Map<String, String> customHeaders) {
            return new UnAttendedCallTransferRequest(uuid, transferor, transferTarget, customHeaders);
        }
    }

    /**
     * Reply to a transfer request holding only an outcome code, which is read through getRespCode
     * rather than getResponseCode.
     */
    public static class UnAttendedCallTransferResponse extends CallPayload {

        private final ResponseCode respCode;
        private static final long serialVersionUID = 1L;

        public ResponseCode getRespCode() {
            return respCode;
        }

        private UnAttendedCallTransferResponse( final String uuid, ResponseCode respCode) {
            super(uuid);
            this.respCode = respCode;
        }

        public static UnAttendedCallTransferResponse of(final String uuid, ResponseCode respCode) {
            return new UnAttendedCallTransferResponse(uuid, respCode);
        }
    }
    
    /**
     * Transfer progress notice pairing the ResponseCode with a SipResponse, both stored as given.
     */
    public static class ProvisionalCallTransferNotification extends CallPayload {
        private static final long serialVersionUID = 1L;

        private final ResponseCode respCode;
        private final SipResponse sipResponse;

        public ResponseCode getRespCode() {
            return respCode;
        }

        public SipResponse getSipResponse() {
            return sipResponse;
        }

        private ProvisionalCallTransferNotification(final String uuid, ResponseCode respCode, SipResponse sipResponse) {
            super(uuid);
            this.respCode = respCode;
            this.sipResponse = sipResponse;
        }

        public static ProvisionalCallTransferNotification of(final String uuid, ResponseCode respCode, SipResponse sipResponse) {
            return new ProvisionalCallTransferNotification(uuid, respCode, sipResponse);
        }
    }
    
    /**
     * Holds the same two fields, built by the same factory shape, as
     * ProvisionalCallTransferNotification, so the class alone separates the final notice from the
     * provisional one.
     */
    public static class FinalCallTransferNotification extends CallPayload {
        private static final long serialVersionUID = 1L;

        private final ResponseCode respCode;
        private final SipResponse sipResponse;

        public ResponseCode getRespCode() {
            return respCode;
        }

        public SipResponse getSipResponse() {
            return sipResponse;
        }

        private FinalCallTransferNotification(final String uuid, ResponseCode respCode, SipResponse sipResponse) {
            super(uuid);
            this.respCode = respCode;
            this.sipResponse = sipResponse;
        }

        public static FinalCallTransferNotification of(final String uuid, ResponseCode respCode, SipResponse sipResponse) {
            return new FinalCallTransferNotification(uuid, respCode, sipResponse);
        }
    }
    
    /**
     * Reports a call's status together with an outcome code, a media capability, the sipCallId and
     * the SIP request parameters. Each is stored as given and may be null.
     */
    public static class CallStatusInfo extends CallPayload {
        private static final long serialVersionUID = 1L;
        
        private final ResponseCode responseCode;
        private final CallStatus callStatus;
        private final MediaCapability mediaCapability;
        private final String sipCallId;
        private final SipCallRequestParams sipCallRequestParams;

        /**
         * The status comes before responseCode in the argument list, while the fields and getters
         * put responseCode first, so match arguments by type and name.
         */
        private CallStatusInfo(String uuid, CallStatus callStatus, ResponseCode responseCode,
                MediaCapability mediaCapability, String sipCallId, SipCallRequestParams sipCallRequestParams) {
            super(uuid);
            this.callStatus = callStatus;
            this.responseCode = responseCode;
            this.mediaCapability = mediaCapability;
            this.sipCallId = sipCallId;
            this.sipCallRequestParams = sipCallRequestParams;
        }

        public static CallStatusInfo of(String uuid, CallStatus callStatus, ResponseCode responseCode,
                MediaCapability mediaCapability, String sipCallId, SipCallRequestParams sipCallRequestParams) {
            return new CallStatusInfo(uuid, callStatus, responseCode, mediaCapability, sipCallId, sipCallRequestParams);
        }

        public CallStatus getCallStatus() {
            return callStatus;
        }
        
        public ResponseCode getResponseCode() {
            return responseCode;
        }

        public MediaCapability getMediaCapability() {
            return mediaCapability;
        }

        public String getSipCallId() {
            return sipCallId;
        }

        public SipCallRequestParams getSipCallRequestParams() {
            return sipCallRequestParams;
        }
        
    }
    
    /**
     * Result of creating a conference: a numeric id, the confId, a status and a confSessionId.
     */
    public static class CreateConferenceResponse extends CallPayload {

        private static final long serialVersionUID = 1L;
        
        private final String confId;
        private final ConferenceStatus status;
        /**
         * A boxed Integer, so it can be null, and unboxing it without a check would throw
         * NullPointerException.
         */
        private final Integer id;
        private final String confSessionId;

        private CreateConferenceResponse(final String uuid, Integer id, String confId,ConferenceStatus status,String confSessionId) {
            super(uuid);
            this.id = id;
            this.confId = confId;
            this.status = status;
            this.confSessionId = confSessionId;
        }

        /**
         * The ConferenceStatus argument is stored as the status.
         */
        public static CreateConferenceResponse of(final String uuid, Integer id, String confId,ConferenceStatus status,String confSessionId) {
            return new CreateConferenceResponse(uuid, id, confId, status,confSessionId);
        }
        
        

        /**
         * Like the other getters here, it returns the stored value with no default, so a null
         * argument to of comes back as null.
         */
        public String getConfId() {
            return confId;
        }

        public ConferenceStatus getStatus() {
            return status;
        }
        
        public String getConfSessionId() {
            return confSessionId;
        }
        
        public Integer getId() {
            return id;
        }
    }
    
    /**
     * Carries the same id, confId and status as the create reply but no session id.
     */
    public static class DeleteConferenceResponse extends CallPayload {

        private static final long serialVersionUID = 1L;
        
        private final String confId;
        private final ConferenceStatus status;
        private final Integer id;

        private DeleteConferenceResponse(final String uuid, Integer id, String confId,ConferenceStatus status) {
            super(uuid);
            this.id = id;
            this.confId = confId;
            this.status = status;
        }

        public static DeleteConferenceResponse of(final String uuid, Integer id, String confId,ConferenceStatus status) {
            return new DeleteConferenceResponse(uuid, id, confId, status);
        }
        
        

        public String getConfId() {
            return confId;
        }

        public ConferenceStatus getStatus() {
            return status;
        }
        
        public Integer getId() {
            return id;
        }
    }
    
    /**
     * Join result holding the create reply's four values plus a MediaType. Note that the factory
     * takes id before confId.
     */
    public static class JoinConferenceResponse extends CallPayload {

        private static final long serialVersionUID = 1L;
        
        private final Integer id;
        private final String confId;
        private final ConferenceStatus status;
        private final String confSessionId;
        private final MediaType mediaType;

        private JoinConferenceResponse(final String uuid,Integer id, String confId,ConferenceStatus status,String confSessionId,MediaType mediaType) {
            super(uuid);
            this.id = id;
            this.confId = confId;
            this.status = status;
            this.confSessionId = confSessionId;
            this.mediaType = mediaType;
        }

        public static JoinConferenceResponse of(final String uuid,Integer id, String confId,ConferenceStatus status,String confSessionId,MediaType mediaType) {
            return new JoinConferenceResponse(uuid,id, confId, status,confSessionId,mediaType);
        }

        public String getConfId() {
            return confId;
        }

        public ConferenceStatus getStatus() {
            return status;
        }
        
        public String getConfSessionId() {
            return confSessionId;
        }
        
        public Integer getId() {
            return id;
        }
        
        public MediaType getMediaType() {
            return mediaType;
        }
    }

    /**
     * Field for field the same as JoinConferenceResponse, with the same factory signature, so only
     * the class distinguishes a rejoin result from a join result.
     */
    public static class ReJoinConferenceResponse extends CallPayload {

        private static final long serialVersionUID = 1L;
        
        private final Integer id;
        private final String confId;
        private final ConferenceStatus status;
        private final String confSessionId;
        private final MediaType mediaType;

        private ReJoinConferenceResponse(final String uuid,Integer id, String confId,ConferenceStatus status,String confSessionId,MediaType mediaType) {
            super(uuid);
            this.id = id;
            this.confId = confId;
            this.status = status;
            this.confSessionId = confSessionId;
            this.mediaType = mediaType;
        }

        public static ReJoinConferenceResponse of(final String uuid,Integer id, String confId,ConferenceStatus status,String confSessionId,MediaType mediaType) {
            return new ReJoinConferenceResponse(uuid,id, confId, status,confSessionId,mediaType);
        }

        public String getConfId() {
            return confId;
        }

        public ConferenceStatus getStatus() {
            return status;
        }
        
        public String getConfSessionId() {
            return confSessionId;
        }
        
        public Integer getId() {
            return id;
        }

        public MediaType getMediaType() {
            return mediaType;
        }
    }
    
    /**
     * A smaller join notice holding only the status and confSessionId, with no id, confId or
     * MediaType. Its status field is named conferenceStatus, so the getter is getConferenceStatus,
     * not getStatus.
     */
    public static class JoinConferenceInfo extends CallPayload {

        private static final long serialVersionUID = 1L;
        
        private final ConferenceStatus conferenceStatus;
        private final String confSessionId;

        private JoinConferenceInfo(final String uuid,ConferenceStatus conferenceStatus,String confSessionId) {
            super(uuid);
            this.conferenceStatus = conferenceStatus;
            this.confSessionId = confSessionId;
        }

        public static JoinConferenceInfo of(final String uuid,ConferenceStatus conferenceStatus,String confSessionId) {
            return new JoinConferenceInfo(uuid, conferenceStatus, confSessionId);
        }

        public ConferenceStatus getConferenceStatus() {
            return conferenceStatus;
        }

        public String getConfSessionId() {
            return confSessionId;
        }
    }
        
}

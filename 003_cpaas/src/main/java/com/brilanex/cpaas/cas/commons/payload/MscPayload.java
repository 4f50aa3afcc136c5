/*
 * Groups the messages of a media call's lifecycle, each keyed by the uuid handed to CallPayload.
 * They cover creating the call and its response, notice that it connected, modifying it through a
 * request, a response and a completion, and deleting it with a response. Every type is built only
 * through its static of factory, which forwards to a private constructor; fields are set there and
 * then read through getters. Creation replies carry a SipResponse, while modify and delete replies
 * carry a ResponseCode.
 */
package com.brilanex.cpaas.cas.commons.payload;

import com.brilanex.cpaas.cas.commons.constant.ModifyRequestType;
import com.brilanex.cpaas.cas.commons.constant.SipResponse;
import com.brilanex.cpaas.cas.commons.media.MediaCapability;
import com.brilanex.cpaas.commons.ResponseCode;

public class MscPayload {

   private MscPayload() {
   }

   /**
    * Has the same fields and argument order as MsHandlerPayload.CreateMsCall. accountMediaCap and
    * receivedMediaCap are two distinct capability sets, and the constructor keeps each reference
    * exactly as passed.
    */
   public static class CreateCall extends CallPayload {
      private static final long serialVersionUID = 1L;

      private final String sasId;
      private final MediaCapability accountMediaCap;
      private final MediaCapability receivedMediaCap;
      private final String toNumber;
      private final String collocateConfId;
      private final String collocateMethod;

      public String getSasId() {
         return sasId;
      }

      public MediaCapability getAccountMediaCap() {
         return accountMediaCap;
      }

      public MediaCapability getReceivedMediaCap() {
         return receivedMediaCap;
      }

      public String getToNumber() {
         return toNumber;
      }

      public String getCollocateConfId() {
         return collocateConfId;
      }

      public String getCollocateMethod() {
         return collocateMethod;
      }

      private CreateCall(final String uuid, final String sasId, final MediaCapability accountMediaCap, final MediaCapability receivedMediaCap, final String toNumber, final String collocateConfId, final String collocateMethod) {
         super(uuid);
         this.sasId = sasId;
         this.accountMediaCap = accountMediaCap;
         this.receivedMediaCap = receivedMediaCap;
         this.toNumber = toNumber;
         this.collocateConfId = collocateConfId;
         this.collocateMethod = collocateMethod;
      }

      public static CreateCall of(final String uuid, final String sasId, final MediaCapability accountMediaCap, final MediaCapability receivedMediaCap, final String toNumber, final String collocateConfId, final String collocateMethod) {
         return new CreateCall(uuid, sasId, accountMediaCap, receivedMediaCap, toNumber, collocateConfId, collocateMethod);
      }
   }

   /**
    * Carries only a sas id and a received MediaCapability; the uuid stays with the CallPayload
    * base.
    */
   public static class CallConnected extends CallPayload {
      private static final long serialVersionUID = 1L;

      private final String sasId;
      private final MediaCapability receivedMediaCap;

      private CallConnected(final String uuid, final String sasId, final MediaCapability receivedMediaCap) {
         super(uuid);
         this.sasId = sasId;
         this.receivedMediaCap = receivedMediaCap;
      }

      public static CallConnected of(final String uuid, final String sasId, final MediaCapability receivedMediaCap) {
         return new CallConnected(uuid, sasId, receivedMediaCap);
      }

      public String getSasId() {
         return sasId;
      }

      public MediaCapability getReceivedMediaCap() {
         return receivedMediaCap;
      }
   }

   /**
    * This reply uses SipResponse for its result, unlike ModifyCallResponse and DeleteCallResponse,
    * which use ResponseCode. Code that checks results has to use the type that matches each
    * message.
    */
   public static class CreateCallResponse extends CallPayload {
      private static final long serialVersionUID = 1L;

      private final String mediaSessionId;
      private final SipResponse responseCode;
      private final MediaCapability receivedMediaInfo;

      private CreateCallResponse(final String uuid, final String mediaSessionId, final SipResponse responseCode, final MediaCapability receivedMediaInfo) {
         super(uuid);
         this.mediaSessionId = mediaSessionId;
         this.responseCode = responseCode;
         this.receivedMediaInfo = receivedMediaInfo;
      }

      /**
       * The factory takes responseCode before mediaSessionId, while the constructor takes them the
       * other way round, and the swap happens here. For example, of(uuid, code, "ms-1", cap)
       * stores "ms-1" as the media session id.
       */
      public static CreateCallResponse of(final String uuid, final SipResponse responseCode, final String mediaSessionId, final MediaCapability receivedMediaInfo) {
         return new CreateCallResponse(uuid, mediaSessionId, responseCode, receivedMediaInfo);
      }

      public final String getMediaSessionId() { return mediaSessionId; }

      public SipResponse getResponseCode() { return responseCode; }

      public MediaCapability getReceivedMediaInfo() {
         return receivedMediaInfo;
      }
   }

   public static class ModifyCallRequest extends CallPayload {
      private static final long serialVersionUID = 1L;

      private final MediaCapability reConfigMediaCap;
      private final MediaCapability receivedMediaCap;
      private final ModifyRequestType modifyRequestType;

      public MediaCapability getReceivedMediaCap() {
         return receivedMediaCap;
      }

      public MediaCapability getReConfigMediaCap() {
         return reConfigMediaCap;
      }

      public ModifyRequestType getModifyRequestType() {
         return modifyRequestType;
      }

      /**
       * Both the constructor and the factory take receivedMediaCap first and reConfigMediaCap
       * second. Both are MediaCapability, so passing them in swapped order still compiles.
       */
      private ModifyCallRequest(final String uuid, final MediaCapability receivedMediaCap, final MediaCapability reConfigMediaCap, final ModifyRequestType modifyRequestType) {
         super(uuid);
         this.receivedMediaCap = receivedMediaCap;
         this.reConfigMediaCap = reConfigMediaCap;
         this.modifyRequestType = modifyRequestType;
      }

      public static ModifyCallRequest of(final String uuid, final MediaCapability receivedMediaCap, final MediaCapability reConfigMediaCap, final ModifyRequestType modifyRequestType) {
         return new ModifyCallRequest(uuid, receivedMediaCap, reConfigMediaCap, modifyRequestType);
      }
   }

   /**
    * Reports a modify outcome as a ResponseCode plus free-text reason, along with a received
    * MediaCapability. None of these is checked, so any of them may be null.
    */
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

      private ModifyCallResponse(final String uuid, final ResponseCode respCode, final String reason, final MediaCapability receivedMediaCap) {
         super(uuid);
         this.respCode = respCode;
         this.reason = reason;
         this.receivedMediaCap = receivedMediaCap;
      }

      public static ModifyCallResponse of(final String uuid, final ResponseCode respCode, final String reason, final MediaCapability receivedMediaCap) {
         return new ModifyCallResponse(uuid, respCode, reason, receivedMediaCap);
      }
   }

   /**
    * Holds only a received MediaCapability and has no result code of its own.
    */
   public static class ModifyCallComplete extends CallPayload {
      private static final long serialVersionUID = 1L;

      private final MediaCapability receivedMediaCap;

      public MediaCapability getReceivedMediaCap() {
         return receivedMediaCap;
      }

      private ModifyCallComplete(final String uuid, final MediaCapability receivedMediaCap) {
         super(uuid);
         this.receivedMediaCap = receivedMediaCap;
      }

      public static ModifyCallComplete of(final String uuid, final MediaCapability receivedMediaCap) {
         return new ModifyCallComplete(uuid, receivedMediaCap);
      }
   }

   public static class DeleteCall extends CallPayload {
      private static final long serialVersionUID = 1L;

      private final String mediaSessionId;

      private DeleteCall(final String uuid, final String mediaSessionId) {
         super(uuid);
         this.mediaSessionId = mediaSessionId;
      }

      /**
       * The second argument, although named sasId, is stored as mediaSessionId, so whatever the
       * caller passes here is what getMediaSessionId returns.
       */
      public static DeleteCall of(final String uuid, final String sasId) {
         return new DeleteCall(uuid, sasId);
      }

      public final String getMediaSessionId() {
         return mediaSessionId;
      }
   }

   public static class DeleteCallResponse extends CallPayload {
      private static final long serialVersionUID = 1L;

      /**
       * This field is not final but has no setter, so it keeps the value given to of.
       */
      private ResponseCode responseCode;

      public ResponseCode getResponseCode() {
         return responseCode;
      }

      private DeleteCallResponse(final String uuid, final ResponseCode responseCode) {
         super(uuid);
         this.responseCode = responseCode;
      }

      public static DeleteCallResponse of(final String uuid, final ResponseCode responseCode) {
         return new DeleteCallResponse(uuid, responseCode);
      }
   }

}

/*
 * Lists the miscellaneous outcome codes a call can end up with. MiscMsg reports one of these codes
 * for the call identified by uuid, together with an optional DeleteCallResources value. MiscMsg is
 * created only through its of factory and is read through getters.
 */
package com.brilanex.cpaas.cas.commons.payload;

import com.brilanex.cpaas.cas.commons.resource.DeleteCallResources;

public class MiscPayload {

   private MiscPayload() {
   }

   /**
    * Java serialization writes enum constants by name. Renaming or removing a constant therefore
    * breaks reading values that were serialized earlier, while adding a new one does not.
    */
   public static enum MiscCode {
      MISC_CODE_APP_CREATION_FAILED,
      MISC_CODE_APP_EXECUTION_COMPLETE,
      MISC_CODE_MS_CREATION_FAILED,
      MISC_CODE_MS_FAILED,
      MISC_CODE_BRIDGE_LEGS_FAILED,
      MISC_CODE_RELEASE_LEG_FAILED,
      MISC_CODE_ML_HANGUP,
      MISC_CODE_TIMOUT,
      MISC_MEDIA_NOT_ACCEPTABLE,
      MISC_SERVER_BUSY,
      MISC_SERVER_INTERNAL_ERROR,
      MISC_PLAY_STOP_TIMEOUT,
      MISC_RECORD_STOP_TIMEOUT,
      MISC_KWD_STOP_TIMEOUT,
      MISC_DTMF_STOP_TIMEOUT,
      MISC_SPEECH_STOP_TIMEOUT,
      MISC_CODE_BOT_HANGUP,
      MISC_REFER_TIMEOUT,
      MISC_OOS_REQUEST,
      MISC_SPEECH_DTMF_STOP_TIMEOUT,
      MISC_BOT_CREATE_SESSION_TIMEOUT,
      MISC_BOT_END_SESSION_TIMEOUT,
      MISC_SYNC_EVENT_TIMEOUT,
      MISC_CODE_APP_FLOW_PARSE_ERROR,
      MISC_CODE_APP_FLOW_FETCH_ERROR,
      MISC_CODE_CLIP_NOT_FOUND,
      MISC_CODE_BOT_TIMEOUT,
      MISC_CODE_APP_FLOW_FETCH_TIMEOUT,
      MISC_CODE_BOT_REJECTED,
      MISC_CODE_CALL_TRANSFER_FAILED,
      MISC_CODE_CALL_TRANSFER,
      MISC_CODE_MS_REQUEST_TIMEOUT,
      MISC_CODE_BOT_SETTINGS_FETCH_FAILED,
      MISC_NONE,
      MISC_WAIT_TIMEOUT,
      MISC_UNJOIN_CONF_TIMEOUT,
      MISC_UNJOIN_CONF_TIMEOUT_FOR_ONGOING_JOIN,
      MISC_CONF_DELETE_TIMEOUT
   }

   public static class MiscMsg extends CallPayload {
      private static final long serialVersionUID = 1L;

      /**
       * This field has no access modifier and is not final, so other classes in this package can
       * read or reassign it directly without going through getMiscCode.
       */
      MiscCode miscCode;
      private final DeleteCallResources deleteCallResources;

      private MiscMsg(final String uuid, final MiscCode miscCode, final DeleteCallResources deleteCallResources) {
         super(uuid);
         this.miscCode = miscCode;
         this.deleteCallResources = deleteCallResources;
      }

      public static MiscMsg of(final String uuid, final MiscCode miscCode, final DeleteCallResources deleteCallResources) {
         return new MiscMsg(uuid, miscCode, deleteCallResources);
      }

      public MiscCode getMiscCode() { return miscCode; }

      public DeleteCallResources getDeleteCallResources() {
         return deleteCallResources;
      }

      @Override
      public String toString() {
         final StringBuilder sb = new StringBuilder("MiscMsg{");
         sb.append("miscCode=").append(miscCode);
         sb.append('}');
         return sb.toString();
      }
   }

}

/*
 * Defines HandlerData, a call-scoped message carrying two path strings, named for the SIP handler
 * and the media-server handler, for the call identified by uuid.
 */
package com.brilanex.cpaas.cas.commons.payload;

public class PingPayload {

   private PingPayload() {
   }

   public static class HandlerData extends CallPayload {
      private static final long serialVersionUID = 1L;

      private final String sipHandlerPath;
      private final String msHandlerPath;

      /**
       * Callers must pass the paths in parameter order, sipHandlerPath then msHandlerPath; both
       * are stored as given.
       */
      private HandlerData(final String uuid, final String sipHandlerPath, final String msHandlerPath) {
         super(uuid);
         this.msHandlerPath = msHandlerPath;
         this.sipHandlerPath = sipHandlerPath;
      }

      public static HandlerData of(final String uuid, final String sipHandlerPath, final String msHandlerPath) {
         return new HandlerData(uuid, sipHandlerPath, msHandlerPath);
      }

      public String getSipHandlerPath() {
         return sipHandlerPath;
      }

      public String getMsHandlerPath() {
         return msHandlerPath;
      }
   }

}

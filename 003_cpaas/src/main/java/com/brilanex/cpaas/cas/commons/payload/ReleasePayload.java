/*
 * Defines ReleaseCall, a call-scoped message built by of that carries nothing beyond the uuid it
 * passes to CallPayload.
 */
package com.brilanex.cpaas.cas.commons.payload;

public class ReleasePayload {

   private ReleasePayload() {
   }

   public static class ReleaseCall extends CallPayload {
      private static final long serialVersionUID = 1L;

      private ReleaseCall(final String uuid) {
         super(uuid);
      }

      public static ReleaseCall of(final String uuid) {
         return new ReleaseCall(uuid);
      }

   }
}

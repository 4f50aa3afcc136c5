/*
 * Defines CreateMsCall, a call-scoped message bundling the sas id, two MediaCapability sets, the
 * destination number and the collocation conference id and method. Its fields are set once through
 * the of factory and are only read afterwards.
 */
package com.brilanex.cpaas.cas.commons.payload;

import com.brilanex.cpaas.cas.commons.media.MediaCapability;

public class MsHandlerPayload {

   private MsHandlerPayload() {
   }

   /**
    * Takes the same seven arguments, in the same order, as MscPayload.CreateCall.of, so values can
    * be passed from one to the other unchanged. Every argument is stored as given, null included.
    */
   public static class CreateMsCall extends CallPayload {
      private static final long serialVersionUID = 1L;

      private final String sasId;
      private final MediaCapability accountMediaCap;
      private final MediaCapability receivedMediaCap;
      private final String toNumber;
      private final String collocateConfId;
      private final String collocateMethod;

      private CreateMsCall(final String uuid, final String sasId, final MediaCapability accountMediaCap, final MediaCapability receivedMediaCap, final String toNumber, final String collocateConfId, final String collocateMethod) {
         super(uuid);
         this.sasId = sasId;
         this.accountMediaCap = accountMediaCap;
         this.receivedMediaCap = receivedMediaCap;
         this.toNumber = toNumber;
         this.collocateConfId = collocateConfId;
         this.collocateMethod = collocateMethod;
      }

      public static CreateMsCall of(final String uuid, final String sasId, final MediaCapability accountMediaCap, final MediaCapability receivedMediaCap, final String toNumber, final String collocateConfId, final String collocateMethod) {
         return new CreateMsCall(uuid, sasId, accountMediaCap, receivedMediaCap, toNumber, collocateConfId, collocateMethod);
      }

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
   }

}

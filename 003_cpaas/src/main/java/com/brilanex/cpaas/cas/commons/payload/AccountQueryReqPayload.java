/*
 * Namespaces the request for looking up an account by phone number. The outer class cannot be
 * instantiated, and QueryRequest is created only through its of factory.
 */
package com.brilanex.cpaas.cas.commons.payload;

public class AccountQueryReqPayload {

    private AccountQueryReqPayload() {
    }

    public static class QueryRequest extends DaoPayload {
        private static final long serialVersionUID = 201L;

        private final String phoneNumber;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        private QueryRequest(String uuid, String phoneNumber) {
            super(uuid);
            this.phoneNumber = phoneNumber;
        }

        /**
         * Passes uuid to DaoPayload and stores the number without checking it.
         */
        public static QueryRequest of(String uuid, String phoneNumber) {
            return new QueryRequest(uuid, phoneNumber);
        }
    }

}

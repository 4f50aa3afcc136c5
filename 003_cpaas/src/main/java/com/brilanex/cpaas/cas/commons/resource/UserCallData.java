/*
 * Carries an account ID, a service partner ID and a call service ID, built through the nested
 * Builder. Builder.newInstance() starts empty, the chained setters fill it, and build() copies the
 * current values into a new object with final fields; a field never set stays null.
 */
package com.brilanex.cpaas.cas.commons.resource;

import java.io.Serializable;

public class UserCallData implements Serializable {

    private static final long serialVersionUID = 1L;
    private final String accountId;
    private final String servicePartnerId;
    private final String callServiceId;

    /**
     * Reads the builder's fields once, so changing the builder after build() does not affect
     * objects already built.
     */
    public UserCallData(Builder builder) {
        this.accountId = builder.accountId;
        this.servicePartnerId = builder.servicePartnerId;
        this.callServiceId = builder.callServiceId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getServicePartnerId() {
        return servicePartnerId;
    }

    public String getCallServiceId() {
        return callServiceId;
    }

    public static class Builder {

        private String accountId;
        private String servicePartnerId;
        private String callServiceId;

        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Private, so builders come only from newInstance().
         */
        private Builder() {

        }

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setServicePartnerId(String servicePartnerId) {
            this.servicePartnerId = servicePartnerId;
            return this;
        }

        public Builder setCallServiceId(String callServiceId) {
            this.callServiceId = callServiceId;
            return this;
        }
        
        /**
         * Each call returns a new object. One builder can produce several objects, each taking the
         * values held at the moment it is built.
         */
        public UserCallData build() {
            return new UserCallData(this);
        }
    }

}

/*
 * Carries the result of an account lookup: an account id, a phone-number capability and a
 * CallServiceResource. The application URL, supported media type and force-video flag are copied
 * out of that resource into their own fields when the object is built. The outer class only
 * namespaces QueryResponse, which is created through its static of factory and has no setters.
 */
package com.brilanex.cpaas.cas.commons.payload;

import com.brilanex.cpaas.cas.commons.constant.CommonServiceConstants;
import com.brilanex.cpaas.cas.commons.resource.CallServiceResource;

public class AccountQueryRespPayload {

    private AccountQueryRespPayload() {
    }

    public static class QueryResponse extends DaoPayload {
        private static final long serialVersionUID = 202L;

        private final String accountId;
        private final CommonServiceConstants.PhoneNumberCapability capability;
        private final String applicationUrl;
        private final CommonServiceConstants.SupportedMediaType supportedMediaType;
        private final boolean forceVideo;
        private final CallServiceResource callServiceResource;

        private QueryResponse(String uuid, String accountId, CommonServiceConstants.PhoneNumberCapability capability,
                CallServiceResource callServiceResource) {
            super(uuid);
            this.accountId = accountId;
            this.capability = capability;
            // Dereferences callServiceResource, so a null resource makes construction throw
            // NullPointerException. The three copied values are read only once here, so later
            // changes to the resource don't show in their getters, even though
            // getCallServiceResource still returns that same object.
            this.applicationUrl = callServiceResource.getApplicationUrl();
            this.supportedMediaType = callServiceResource.getSupportedMediaType();
            this.forceVideo = callServiceResource.isForceVideo();
            this.callServiceResource = callServiceResource;
        }

        /**
         * Exposes the fixed serialization version, 202.
         */
        public static long getSerialVersionUID() {
            return serialVersionUID;
        }

        public String getAccountId() {
            return accountId;
        }

        public CommonServiceConstants.PhoneNumberCapability getCapability() {
            return capability;
        }

        public String getApplicationUrl() {
            return applicationUrl;
        }

        public CommonServiceConstants.SupportedMediaType getSupportedMediaType() {
            return supportedMediaType;
        }

        public boolean isForceVideo() {
            return forceVideo;
        }

        public CallServiceResource getCallServiceResource() {
            return callServiceResource;
        }

        /**
         * The only public way to create a response; it forwards all four arguments unchanged to
         * the private constructor.
         */
        public static QueryResponse of(String uuid, String accountId,
                CommonServiceConstants.PhoneNumberCapability capability, CallServiceResource callServiceResource) {
            return new QueryResponse(uuid, accountId, capability, callServiceResource);
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes, and a null value prints as null.
            StringBuilder sb = new StringBuilder("QueryResponse{");
            sb.append("accountId='").append(accountId).append('\'');
            sb.append(", capability=").append(capability);
            sb.append(", applicationUrl='").append(applicationUrl).append('\'');
            sb.append(", supportedMediaType=").append(supportedMediaType);
            sb.append(", forceVideo=").append(forceVideo);
            sb.append(", callServiceResource=").append(callServiceResource);
            sb.append('}');
            return sb.toString();
        }
    }

}

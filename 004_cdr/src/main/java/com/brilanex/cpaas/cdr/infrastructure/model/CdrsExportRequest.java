package com.brilanex.cpaas.cdr.infrastructure.model;

import com.brilanex.cpaas.cdr.common.constant.ApplicationConstant;
import com.brilanex.cpaas.cdr.common.util.ValueOfEnum;

import javax.validation.constraints.NotBlank;

/**
 * Export request object.
 */
public class CdrsExportRequest extends CdrsExportBase {

    /**
     * userType must name a UserType constant, and it must not be blank. These messages are bundle
     * keys. flowType's message is literal text with a %s placeholder.
     */
    @ValueOfEnum(enumClass = ApplicationConstant.UserType.class, message = "{cdr.error.userType}")
    @NotBlank(message = "{cdr.error.field.notBlank}")
    private String userType;

    @NotBlank(message = "{cdr.error.field.notBlank}")
    private String userId;

    @ValueOfEnum(enumClass = ApplicationConstant.FlowType.class, message = "flow-type is invalid. Valid values are %s")
    private String flowType;

    /**
     * toNumber, channel and status carry no constraints.
     */
    private String toNumber;
    private String channel;
    private String status;

    /**
     * Constructor
     * @param cdrsExportRequestBuilder the builder
     */
    public CdrsExportRequest(CdrsExportRequestBuilder cdrsExportRequestBuilder) {
        // from and to go to the base class, so their @NotBlank rules come from CdrsExportBase.
        super(cdrsExportRequestBuilder.from, cdrsExportRequestBuilder.to);
        this.userType = cdrsExportRequestBuilder.userType;
        this.userId = cdrsExportRequestBuilder.userId;
        this.flowType = cdrsExportRequestBuilder.flowType;
        this.toNumber = cdrsExportRequestBuilder.toNumber;
        this.channel = cdrsExportRequestBuilder.channel;
        this.status = cdrsExportRequestBuilder.status;
    }

    /**
     * Leaves every field null. No setters exist, so values come only from the builder constructor.
     */
    public CdrsExportRequest() {
    }

    /**
     * Get the userType for Export request
     * @return the userType param
     */
    public String getUserType() {
        return userType;
    }

    /**
     * Get the userId
     * @return the userId param
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Get the FlowType
     * @return the flowType param
     */
    public String getFlowType() {
        return flowType;
    }

    /**
     * Get the ToNumber
     * @return the ToNumber param
     */
    public String getToNumber() {
        return toNumber;
    }

    /**
     * Get the Channel
     * @return the Channel param
     */
    public String getChannel() {
        return channel;
    }

    /**
     * Get the Status
     * @return the Status param
     */
    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // The output includes userId and toNumber, so logging a request logs those values.
        final StringBuilder sb = new StringBuilder("CdrsExportRequest{");
        sb.append("from='").append(getFrom()).append('\'');
        sb.append(", to='").append(getTo()).append('\'');
        sb.append(", flowType='").append(flowType).append('\'');
        sb.append(", userType='").append(userType).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", toNumber='").append(toNumber).append('\'');
        sb.append(", channel='").append(channel).append('\'');
        sb.append(", status='").append(status).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Builder class for CdrsExportRequest
     */
    public static class CdrsExportRequestBuilder {

        /**
         * All fields start null. build() checks none of them, so a missing from, to, userType or
         * userId only shows up when the request is validated.
         */
        private String from;
        private String to;
        private String userType;
        private String userId;
        private String flowType;
        private String toNumber;
        private String channel;
        private String status;

        /**
         * Sets the 'from'
         * @param from  The export from
         * @return the builder
         */
        public CdrsExportRequestBuilder setFrom(final String from) {
            this.from = from;
            return this;
        }

        /**
         * Sets the 'to'
         * @param to  The export to
         * @return the builder
         */
        public CdrsExportRequestBuilder setTo(final String to) {
            this.to = to;
            return this;
        }

        /**
         * Sets the 'userType'
         * @param userType userType
         * @return the builder
         */
        public CdrsExportRequestBuilder setUserType(final String userType) {
            this.userType = userType;
            return this;
        }

        /**
         * Sets the 'userId'
         * @param userId userId
         * @return the builder
         */
        public CdrsExportRequestBuilder setUserId(final String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Sets the 'flowType'
         * @param flowType flowType
         * @return the builder
         */
        public CdrsExportRequestBuilder setFlowType(final String flowType) {
            this.flowType = flowType;
            return this;
        }

        /**
         * Sets the 'toNumber'
         * @param toNumber toNumber
         * @return the builder
         */
        public CdrsExportRequestBuilder setToNumber(final String toNumber) {
            this.toNumber = toNumber;
            return this;
        }

        /**
         * Sets the 'channel'
         * @param channel channel
         * @return the builder
         */
        public CdrsExportRequestBuilder setChannel(final String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Sets the 'status'
         * @param status status
         * @return the builder
         */
        public CdrsExportRequestBuilder setStatus(final String status) {
            this.status = status;
            return this;
        }

        /**
         * Builds the CdrsExportRequest
         * @return the CdrsExportRequest
         */
        public CdrsExportRequest build() {
            // The request copies the builder's values, so later setter calls do not alter a
            // request already built.
            return new CdrsExportRequest(this);
        }
    }

}

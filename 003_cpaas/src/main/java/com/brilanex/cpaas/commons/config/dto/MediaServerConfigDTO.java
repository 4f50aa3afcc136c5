/*
 * Holds one media server's connection and signalling settings, exposed through getters only, with
 * no setters. Instances are made either empty through the no-argument constructor or through the
 * nested builder. The builder's constructor takes six values and its chained setters supply the
 * other five, and build() then copies all eleven into a new object. Jackson annotations fix the
 * JSON property order and drop null fields. The Bean Validation annotations mark every field
 * except version as required when a validator checks the object.
 */
package com.brilanex.cpaas.commons.config.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.api.client.util.Key;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * Serialised JSON lists properties in this order whatever the field order is; with NON_NULL, a
 * null field such as an unset version is left out entirely rather than written as null.
 */
@JsonPropertyOrder({"id", "enableResponseParsing", "failureRetryCount",
        "heartbeatInterval", "inviteTimeoutInterval",
        "inviteTimeoutIntervalFlag", "heartBeatEnable", "ip",
        "policyFailureCode", "port", "version"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MediaServerConfigDTO {
    // @NotBlank rejects null, an empty string and a whitespace-only string, whereas the @NotNull
    // fields below accept an empty string and fail only on null.
    @Key
    @NotBlank(message = "Blank mandatory field : id.")
    private String id;

    @Key
    @NotNull(message = "Missing mandatory field : enableResponseParsing.")
    private Boolean enableResponseParsing;

    @Key
    @NotNull(message = "Missing mandatory field : failureRetryCount.")
    private Integer failureRetryCount;

    @Key
    @NotNull(message = "Missing mandatory field : heartbeatInterval.")
    private String heartbeatInterval;

    @Key
    @NotNull(message = "Missing mandatory field : inviteTimeoutInterval.")
    private String inviteTimeoutInterval;

    @Key
    @NotNull(message = "Missing mandatory field : inviteTimeoutIntervalFlag.")
    private Boolean inviteTimeoutIntervalFlag;

    @Key
    @NotNull(message = "Missing mandatory field : heartBeatEnable.")
    private Boolean heartBeatEnable;

    @Key
    @NotNull(message = "Missing mandatory field : ip.")
    private String ip;

    @Key
    @NotNull(message = "Missing mandatory field : policyFailureCode.")
    private String policyFailureCode;

    @Key
    @NotNull(message = "Missing mandatory field : port.")
    private Integer port;

    // version carries no constraint, so it may stay null and is then omitted from JSON output.
    @Key
    private Long version;

    private static final long serialVersionUID = 1L;

    public String getId() {
        return id;
    }

    public String getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public Integer getFailureRetryCount() {
        return failureRetryCount;
    }

    public String getInviteTimeoutInterval() {
        return inviteTimeoutInterval;
    }

    public Boolean getEnableResponseParsing() {
        return enableResponseParsing;
    }

    public Boolean getInviteTimeoutIntervalFlag() {
        return inviteTimeoutIntervalFlag;
    }

    public String getIp() {
        return ip;
    }

    public Integer getPort() {
        return port;
    }

    public Boolean getHeartBeatEnable() {
        return heartBeatEnable;
    }

    public String getPolicyFailureCode() {
        return policyFailureCode;
    }

    public Long getVersion() {
        return version;
    }

    // Copies every builder field one to one; builder fields never set through a setter arrive here
    // as null and then fail their @NotNull check when the object is validated.
    public MediaServerConfigDTO(MediaServerConfigDTOBuilder builder) {
        this.id = builder.id;
        this.enableResponseParsing = builder.enableResponseParsing;
        this.failureRetryCount = builder.failureRetryCount;
        this.heartbeatInterval = builder.heartbeatInterval;
        this.inviteTimeoutInterval = builder.inviteTimeoutInterval;
        this.inviteTimeoutIntervalFlag = builder.inviteTimeoutIntervalFlag;
        this.heartBeatEnable = builder.heartBeatEnable;
        this.ip = builder.ip;
        this.policyFailureCode = builder.policyFailureCode;
        this.port = builder.port;
        this.version = builder.version;
    }

    // Leaves all eleven fields null; such an instance fails every required-field check until its
    // fields are filled.
    public MediaServerConfigDTO() {

    }

    // Splits the values in two: the constructor takes id, heartBeatEnable, ip, policyFailureCode,
    // port and version, and the five setters cover the rest. For example, new
    // MediaServerConfigDTOBuilder("ms1", true, "host", "486", 5060,
    // 1L).setFailureRetryCount(3).build() yields failureRetryCount 3 and leaves
    // enableResponseParsing, heartbeatInterval, inviteTimeoutInterval and
    // inviteTimeoutIntervalFlag null.
    public static class MediaServerConfigDTOBuilder {
        private String id;
        private Boolean enableResponseParsing;
        private Integer failureRetryCount;
        private String heartbeatInterval;
        private String inviteTimeoutInterval;
        private Boolean inviteTimeoutIntervalFlag;
        private Boolean heartBeatEnable;
        private String ip;
        private String policyFailureCode;
        private Integer port;
        private Long version;

        public MediaServerConfigDTOBuilder(String id, Boolean heartBeatEnable,
                                           String ip, String policyFailureCode,
                                           Integer port, Long version) {
            this.id = id;
            this.heartBeatEnable = heartBeatEnable;
            this.ip = ip;
            this.policyFailureCode = policyFailureCode;
            this.port = port;
            this.version = version;
        }

        /**
         * Each setter returns this so calls chain; calling one twice keeps the last value, and
         * build() may be called repeatedly, each time producing a new DTO from the builder's
         * current values.
         */
        public MediaServerConfigDTOBuilder setEnableResponseParsing(
                Boolean enableResponseParsing) {
            this.enableResponseParsing = enableResponseParsing;
            return this;
        }

        public MediaServerConfigDTOBuilder setFailureRetryCount(
                Integer failureRetryCount) {
            this.failureRetryCount = failureRetryCount;
            return this;
        }

        public MediaServerConfigDTOBuilder setHeartbeatInterval(
                String heartbeatInterval) {
            this.heartbeatInterval = heartbeatInterval;
            return this;
        }

        public MediaServerConfigDTOBuilder setInviteTimeoutInterval(
                String inviteTimeoutInterval) {
            this.inviteTimeoutInterval = inviteTimeoutInterval;
            return this;
        }

        public MediaServerConfigDTOBuilder setInviteTimeoutIntervalFlag(
                Boolean inviteTimeoutIntervalFlag) {
            this.inviteTimeoutIntervalFlag = inviteTimeoutIntervalFlag;
            return this;
        }

        public MediaServerConfigDTO build() {
            return new MediaServerConfigDTO(this);
        }
    }

    // Wraps the String fields in single quotes but not the Boolean, Integer and Long ones, and
    // prints a null field as the word null, e.g. id='ms1', port=5060, version=null.
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MediaServerConfigDTO{");
        sb.append("id='").append(id).append('\'');
        sb.append(", enableResponseParsing=").append(enableResponseParsing);
        sb.append(", failureRetryCount=").append(failureRetryCount);
        sb.append(", heartbeatInterval='").append(heartbeatInterval).append(
                '\'');
        sb.append(", inviteTimeoutInterval='").append(inviteTimeoutInterval)
                .append('\'');
        sb.append(", inviteTimeoutIntervalFlag=").append(
                inviteTimeoutIntervalFlag);
        sb.append(", heartBeatEnable=").append(heartBeatEnable);
        sb.append(", ip='").append(ip).append('\'');
        sb.append(", policyFailureCode='").append(policyFailureCode)
                .append('\'');
        sb.append(", port=").append(port);
        sb.append(", version=").append(version);
        sb.append('}');
        return sb.toString();
    }
}

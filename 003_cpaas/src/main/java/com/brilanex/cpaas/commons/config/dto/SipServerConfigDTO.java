/*
 * Describes one SIP server's endpoint and heartbeat settings; id, ip, port, type,
 * failureRetryCount, heartbeatInterval and heartBeatEnable are required and version is optional.
 * There are getters but no setters, and the fields are either left null by the no-argument
 * constructor or filled from the nested builder. The builder's constructor takes seven values, and
 * failureRetryCount comes only from its one chained setter. Calling build() without that setter
 * leaves failureRetryCount null, so the object then fails validation on it.
 */
package com.brilanex.cpaas.commons.config.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.api.client.util.Key;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * JSON order puts type second, after id, whereas toString prints type after port; a null version
 * is left out of JSON.
 */
@JsonPropertyOrder({"id", "type", "ip",
						"port", "heartBeatEnable", "heartbeatInterval", "failureRetryCount", "version"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SipServerConfigDTO {
    // @NotBlank on id refuses empty and whitespace-only text, but the other String fields here
    // accept an empty value.
    @Key
    @NotBlank(message = "Blank mandatory field : id.")
    private String id;

    @Key
    @NotNull(message = "Missing mandatory field : ip.")
    private String ip;

    @Key
    @NotNull(message = "Missing mandatory field : port.")
    private Integer port;

    @Key
    @NotNull(message = "Missing mandatory field : type.")
    private String type;

    @Key
    @NotNull(message = "Missing mandatory field : failureRetryCount.")
    private Integer failureRetryCount;

    @Key
    @NotNull(message = "Missing mandatory field : heartbeatInterval.")
    private String heartbeatInterval;

    @Key
    @NotNull(message = "Missing mandatory field : heartBeatEnable.")
    private Boolean heartBeatEnable;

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

    public String getIp() {
        return ip;
    }

    public Integer getPort() {
        return port;
    }

    public Boolean getHeartBeatEnable() {
        return heartBeatEnable;
    }

    public String getType() {
        return type;
    }

    public Long getVersion() {
        return version;
    }

    // Copies each field as is; the constraints test only presence, so any Integer, negative
    // included, is accepted for port and failureRetryCount.
    public SipServerConfigDTO(SipServerConfigDTOBuilder builder) {
        this.id = builder.id;
        this.ip = builder.ip;
        this.port = builder.port;
        this.type = builder.type;
        this.heartBeatEnable = builder.heartBeatEnable;
        this.heartbeatInterval = builder.heartbeatInterval;
        this.failureRetryCount = builder.failureRetryCount;
        this.version = builder.version;
    }

    public SipServerConfigDTO() {

    }

    public static class SipServerConfigDTOBuilder {
        private String id;
        private String type;
        private String ip;
        private Integer port;
        private Boolean heartBeatEnable;
        private String heartbeatInterval;
        private Integer failureRetryCount;
        private Long version;

        /**
         * Parameter order is id, ip, port, type, then heartBeatEnable, heartbeatInterval, version;
         * e.g. new SipServerConfigDTOBuilder("s1", "host", 5060, "t", true, "30",
         * 2L).setFailureRetryCount(3).build() gives a DTO with every field set.
         */
        public SipServerConfigDTOBuilder(String id, String ip, Integer port, String type,
                                         Boolean heartBeatEnable, String heartbeatInterval, Long version) {
            this.id = id;
            this.ip = ip;
            this.port = port;
            this.type = type;
            this.heartBeatEnable = heartBeatEnable;
            this.heartbeatInterval = heartbeatInterval;
            this.version = version;
        }

        public SipServerConfigDTOBuilder setFailureRetryCount(
                Integer failureRetryCount) {
            this.failureRetryCount = failureRetryCount;
            return this;
        }

        public SipServerConfigDTO build() {
            return new SipServerConfigDTO(this);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SipServerConfigDTO{");
        sb.append("id='").append(id).append('\'');
        sb.append(", ip='").append(ip).append('\'');
        sb.append(", port=").append(port);
        sb.append(", type='").append(type).append('\'');
        sb.append(", failureRetryCount=").append(failureRetryCount);
        sb.append(", heartbeatInterval='").append(heartbeatInterval).append(
                '\'');
        sb.append(", heartBeatEnable=").append(heartBeatEnable);
        sb.append(", version=").append(version);
        sb.append('}');
        return sb.toString();
    }
}

/*
 * Represents the media-server-side SIP settings, which consist only of the four inherited
 * session-timer values; it adds no fields, fixes their JSON order and wraps the parent's toString.
 */
package com.brilanex.cpaas.commons.config.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"minSE", "sessionExpiresInterval",
        "sessionRefreshEnabled", "sessionRefresher"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SipMsConfigDTO extends SipCommonConfigDTO {

    private static final long serialVersionUID = 2L;

    public SipMsConfigDTO(String sessionRefreshEnabled,
                          String sessionRefresher, String sessionExpiresInterval, String minSE) {
        super(sessionRefreshEnabled, sessionRefresher, sessionExpiresInterval,
                minSE);
    }

    public SipMsConfigDTO() {

    }

    // Gives e.g.
    // SipMsConfigDTO{sipCommonConfigDTO=SipCommonConfigDTO{sessionRefreshEnabled='true', ...}}.
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SipMsConfigDTO{");
        sb.append("sipCommonConfigDTO=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}

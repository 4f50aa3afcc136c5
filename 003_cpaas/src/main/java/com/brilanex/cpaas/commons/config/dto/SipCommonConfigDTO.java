/*
 * Holds the four session-timer settings shared by SipAccessConfigDTO and SipMsConfigDTO, all kept
 * as Strings and all marked required. It is abstract, so it exists only as part of a subclass,
 * which either passes the values up through the four-argument constructor or relies on the
 * no-argument one. It declares no property order of its own, so each subclass's @JsonPropertyOrder
 * decides where these inherited fields appear in JSON.
 */
package com.brilanex.cpaas.commons.config.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.api.client.util.Key;

import javax.validation.constraints.NotNull;

@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class SipCommonConfigDTO {
    /**
     * The validation messages name both subclasses because the same inherited constraint is
     * checked in each of them.
     */
    @Key
    @NotNull(message = "Missing mandatory field : sessionRefreshEnabled. This is required in sipAccessConfig and sipMsConfig.")
    private String sessionRefreshEnabled;

    @Key
    @NotNull(message = "Missing mandatory field : sessionRefresher. This is required in sipAccessConfig and sipMsConfig.")
    private String sessionRefresher;

    @Key
    @NotNull(message = "Missing mandatory field : sessionExpiresInterval. This is required in sipAccessConfig and sipMsConfig.")
    private String sessionExpiresInterval;

    @Key
    @NotNull(message = "Missing mandatory field : minSE. This is required in sipAccessConfig and sipMsConfig.")
    private String minSE;

    private static final long serialVersionUID = 2L;

    public String getSessionRefreshEnabled() {
        return sessionRefreshEnabled;
    }

    public String getSessionRefresher() {
        return sessionRefresher;
    }

    public String getSessionExpiresInterval() {
        return sessionExpiresInterval;
    }

    public String getMinSE() {
        return minSE;
    }

    public SipCommonConfigDTO(String sessionRefreshEnabled, String sessionRefresher,String sessionExpiresInterval, String minSE) {
        this.sessionRefreshEnabled = sessionRefreshEnabled;
        this.sessionRefresher =  sessionRefresher;
        this.sessionExpiresInterval = sessionExpiresInterval;
        this.minSE = minSE;
    }

    public SipCommonConfigDTO() {

    }

    /**
     * Subclasses embed this text inside their own toString, so changing its format changes theirs
     * as well.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SipCommonConfigDTO{");
        sb.append("sessionRefreshEnabled='").append(sessionRefreshEnabled).append('\'');
        sb.append(", sessionRefresher='").append(sessionRefresher).append('\'');
        sb.append(", sessionExpiresInterval='").append(sessionExpiresInterval).append('\'');
        sb.append(", minSE='").append(minSE).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

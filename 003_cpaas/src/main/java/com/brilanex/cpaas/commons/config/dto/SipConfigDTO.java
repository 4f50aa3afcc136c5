/*
 * Groups a full SIP configuration: an id, a required access config, a required media server
 * config, two optional string lists and a version. @Valid on the two nested objects makes a
 * validator descend into them, so their own required-field checks run when this object is
 * validated. The lists are handled differently depending on the path: setters copy the incoming
 * list and getters return read-only views, while the six-argument constructor keeps the references
 * it is given.
 */
package com.brilanex.cpaas.commons.config.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@JsonPropertyOrder({ "id", "sipAccessConfig", "sipMsConfig","relayHeadersToBot", "sipOBProxySettings", "version" })
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SipConfigDTO{
	
	// Unlike the id in the server DTOs, this one has no constraint and may be null.
	@Key
    private String id;
	
	@Key
	@NotNull(message = "Missing mandatory field : sipAccessConfig.")
	@Valid
	private SipAccessConfigDTO sipAccessConfig;
	
	@Key
	@Valid
	@NotNull(message = "Missing mandatory field : sipMsConfig.")
	private SipMsConfigDTO sipMsConfig;
	
	@Key
	private Long version;

	@Key
	private List<String> relayHeadersToBot;

	@Key
	private List<String> sipOBProxySettings;

	private static final long serialVersionUID = 2L;

	public String getId() {
		return id;
	}

	public Long getVersion() {
		return version;
	}
	
	public SipAccessConfigDTO getSipAccessConfig() {
		return sipAccessConfig;
	}

	public SipMsConfigDTO getSipMsConfig() {
		return sipMsConfig;
	}

	public List<String> getRelayHeadersToBot() {
		// The view is read-only but not a snapshot: later changes to the stored list, including a
		// list passed to the constructor and then changed by its caller, show through it.
		return (null != relayHeadersToBot) ? Collections.unmodifiableList(relayHeadersToBot) : null;
	}

	public void setRelayHeadersToBot(List<String> relayHeadersToBot) {
		// Copying means a caller changing its own list afterwards does not alter this DTO; null
		// stays null rather than becoming an empty list.
		this.relayHeadersToBot = (relayHeadersToBot != null) ? new ArrayList<>(relayHeadersToBot)
				: null;
	}

	public List<String> getSipOBProxySettings() {
		return (null != sipOBProxySettings) ? Collections.unmodifiableList(sipOBProxySettings) : null;
	}

	public void setSipOBProxySettings(List<String> sipOBProxySettings) {
		this.sipOBProxySettings = (sipOBProxySettings != null) ? new ArrayList<>(sipOBProxySettings)
				: null;
	}

	public SipConfigDTO(String id, SipAccessConfigDTO sipAccessConfig, SipMsConfigDTO sipMsConfig,Long version,
						List<String> relayHeadersToBot, List<String> sipOBProxySettings)
	{
		this.id = id;
		this.sipAccessConfig = sipAccessConfig;
		this.sipMsConfig = sipMsConfig;
		this.version     = version;
		this.relayHeadersToBot = relayHeadersToBot;
		this.sipOBProxySettings = sipOBProxySettings;
	}
	
	public SipConfigDTO()
	{
		
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("SipConfigDTO{");
		sb.append("id='").append(id).append('\'');
		sb.append(", sipAccessConfig=").append(sipAccessConfig);
		sb.append(", sipMsConfig=").append(sipMsConfig);
		sb.append(", relayHeadersToBot=").append(relayHeadersToBot);
		sb.append(", sipOBProxySettings=").append(sipOBProxySettings);
		sb.append(", version=").append(version);
		sb.append('}');
		return sb.toString();
	}
}

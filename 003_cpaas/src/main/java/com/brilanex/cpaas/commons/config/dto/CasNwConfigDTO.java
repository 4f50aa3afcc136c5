/*
 * Holds one network address record: an id, a required controlIP, optional IPv4 and IPv6 public
 * addresses, and a version. The addresses are plain strings with no format check. With no setters,
 * values come only from the five-argument constructor or field-level mapping. A blank id fails
 * validation, but controlIP only has to be non-null, so an empty string passes.
 */
package com.brilanex.cpaas.commons.config.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.api.client.util.Key;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * This is data class for interface to use CasNwConfigDTO.
 */

@JsonPropertyOrder({ "id", "controlIP", "publicIP", "publicIPv6", "version" })
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CasNwConfigDTO {

	@Key
	@NotBlank(message = "Blank mandatory field : id.")
	private String id;

	@Key
	@NotNull(message = "Missing mandatory field : controlIP.")
	private String controlIP;

	@Key
	private String publicIP;
	
	@Key
	private String publicIPv6;

	@Key
	private Long version;

	public String getId() {
		return id;
	}

	public Long getVersion() {
		return version;
	}

	public String getControlIP() {
		return controlIP;
	}

	public String getPublicIP() {
		return publicIP;
	}

	public String getPublicIPv6() {
		return publicIPv6;
	}
	
	// Takes every value as given, so a null publicIP, publicIPv6 or version is kept and left out
	// of Jackson output.
	public CasNwConfigDTO(String id, String controlIP, String publicIP, String publicIPv6, Long version) {
		super();
		this.id = id;
		this.controlIP = controlIP;
		this.publicIP = publicIP;
		this.publicIPv6 = publicIPv6;
		this.version = version;
	}

	public CasNwConfigDTO() {
		super();
	}

	// Prints nulls as the text null and quotes the string fields but not version.
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CasNwConfigDTO{");
		sb.append("id='").append(id).append('\'');
		sb.append(", controlIP='").append(controlIP).append('\'');
		sb.append(", publicIP='").append(publicIP).append('\'');
		sb.append(", publicIPv6='").append(publicIPv6).append('\'');
		sb.append(", version=").append(version);
		sb.append('}');
		return sb.toString();
	}

	private static final long serialVersionUID = 2L;
}

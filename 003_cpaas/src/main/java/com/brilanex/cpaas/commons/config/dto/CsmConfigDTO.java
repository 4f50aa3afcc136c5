/*
 * Holds two required values, msConnectTimeOut and msReConfigTimeOut, as unparsed strings, so any
 * non-null text, even an empty one, passes validation. It is the csmConfig block of
 * CasCommonConfigDTO, whose @Valid field runs these checks with their csmConfig-prefixed messages.
 */
package com.brilanex.cpaas.commons.config.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.api.client.util.Key;

import javax.validation.constraints.NotNull;

/**
 * This is data class for interface to use CsmConfigDTO.
 */

@JsonPropertyOrder({ "msConnectTimeOut", "msReConfigTimeOut" })
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CsmConfigDTO {

	@Key
	@NotNull(message = "Missing mandatory field : csmConfig.msConnectTimeOut.")
	private String msConnectTimeOut;

	@Key
	@NotNull(message = "Missing mandatory field : csmConfig.msReConfigTimeOut.")
	private String msReConfigTimeOut;

	public String getMsConnectTimeOut() {
		return msConnectTimeOut;
	}

	public String getMsReConfigTimeOut() {
		return msReConfigTimeOut;
	}

	// No setters exist, so this constructor or field-level mapping is the only way to set the two
	// values.
	public CsmConfigDTO(String msConnectTimeOut, String msReConfigTimeOut) {
		super();
		this.msConnectTimeOut = msConnectTimeOut;
		this.msReConfigTimeOut = msReConfigTimeOut;
	}

	public CsmConfigDTO() {
		super();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CsmConfigDTO{");
		sb.append("msConnectTimeOut='").append(msConnectTimeOut).append('\'');
		sb.append(", msReConfigTimeOut='").append(msReConfigTimeOut).append('\'');
		sb.append('}');
		return sb.toString();
	}

	private static final long serialVersionUID = 2L;
}

/*
 * Holds three required Integer ports: restServerPort, oamPortFm and oamPortPm. Only null is
 * rejected, with a message naming the commonServices path. There is no range check, so zero or
 * negative numbers pass validation. Jackson leaves null fields out of its output.
 */
package com.brilanex.cpaas.commons.config.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.api.client.util.Key;

import javax.validation.constraints.NotNull;

/**
 * This is data class for interface to use CommonServiceConfigDTO.
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CommonServiceConfigDTO {
	@Key
	@NotNull(message = "Missing mandatory field : commonServices.restServerPort.")
	private Integer restServerPort;
	/**
	 * Package-private, unlike restServerPort, so classes in this package can read or assign it
	 * without the getter. The same holds for oamPortPm.
	 */
	@Key
	@NotNull(message = "Missing mandatory field : commonServices.oamPortFm.")
	Integer oamPortFm;
	@Key
	@NotNull(message = "Missing mandatory field : commonServices.oamPortPm.")
	Integer oamPortPm;

	public Integer getRestServerPort() {
		return restServerPort;
	}

	public Integer getOamPortFm() {
		return oamPortFm;
	}

	public Integer getOamPortPm() {
		return oamPortPm;
	}

	/**
	 * Stores the values as given, so nulls remain and Jackson omits them.
	 */
	public CommonServiceConfigDTO(Integer restServerPort, Integer oamPortFm, Integer oamPortPm) {
		super();
		this.restServerPort = restServerPort;
		this.oamPortFm = oamPortFm;
		this.oamPortPm = oamPortPm;
	}

	public CommonServiceConfigDTO() {
		super();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CommonServiceConfigDTO{");
		sb.append("restServerPort=").append(restServerPort);
		sb.append(", oamPortFm=").append(oamPortFm);
		sb.append(", oamPortPm=").append(oamPortPm);
		sb.append('}');
		return sb.toString();
	}

	private static final long serialVersionUID = 2L;
}

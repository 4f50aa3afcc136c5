/*
 * Holds one route as prefix, via and metric, all required but with no format or range check, so
 * any non-null strings and any metric, negative included, pass validation. The messages mention
 * control and public routes because the route lists of CasCommonConfigDTO and CasRouteConfigDTO
 * cascade into this class through @Valid. Both of those classes copy routes with the
 * three-argument constructor.
 */
package com.brilanex.cpaas.commons.config.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.api.client.util.Key;

import javax.validation.constraints.NotNull;

/**
 * This is data class for interface to use IpRouteDTO.
 */

@JsonPropertyOrder({ "prefix", "via", "metric" })
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IpRouteDTO {

	@Key
	@NotNull(message = "Missing mandatory field : prefix. This field is part of control and public routes.")
	private String prefix;

	@Key
	@NotNull(message = "Missing mandatory field : via. This field is part of control and public routes.")
	private String via;

	@Key
	@NotNull(message = "Missing mandatory field : metric. This field is part of control and public routes.")
	private Integer metric;

	public String getPrefix() {
		return prefix;
	}

	public String getVia() {
		return via;
	}

	public Integer getMetric() {
		return metric;
	}

	public IpRouteDTO(String prefix, String via, Integer metric) {
		super();
		this.prefix = prefix;
		this.via = via;
		this.metric = metric;
	}

	public IpRouteDTO() {
		super();
	}

	// Quotes prefix and via but not metric, e.g. IpRouteDTO{prefix='x', via='y', metric=10}.
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("IpRouteDTO{");
		sb.append("prefix='").append(prefix).append('\'');
		sb.append(", via='").append(via).append('\'');
		sb.append(", metric=").append(metric);
		sb.append('}');
		return sb.toString();
	}


}

/*
 * Holds only the route part of a configuration: control, public and IPv6 public route lists, with
 * an id and a version. Like CasCommonConfigDTO, its constructor copies each list route by route,
 * and its getters return unmodifiable views. Unlike there, the caller's version is kept rather
 * than fixed at 1. Through @Valid, a validator checks every IpRouteDTO in the lists, so one route
 * missing prefix, via or metric fails the whole object.
 */
package com.brilanex.cpaas.commons.config.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.api.client.util.Key;
import com.brilanex.cpaas.dto.BaseDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * This is data class for interface to use CasRouteConfigDTO.
 */

@JsonPropertyOrder({ "id", "controlRoutes", "publicRoutes", "publicRoutesv6", "version" })
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CasRouteConfigDTO implements BaseDTO {

	@Key
	private String id;

	@Key
	@NotNull(message = "Missing mandatory field : controlRoutes.")
	@Valid
	private List<IpRouteDTO> controlRoutes;

	@Key
	@NotNull(message = "Missing mandatory field : publicRoutes.")
	@Valid
	private List<IpRouteDTO> publicRoutes;

	@Key
	@Valid
	private List<IpRouteDTO> publicRoutesv6;
	
	@Key
	private Long version;

	public String getId() {
		return id;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public Long getVersion() {
		return version;
	}

	// Returns null when the field was never set. Otherwise it returns a read-only view over the
	// held list, on which add or remove throws UnsupportedOperationException.
	public List<IpRouteDTO> getControlRoutes() {
		return null != controlRoutes ? Collections.unmodifiableList(controlRoutes) : null;
	}

	public List<IpRouteDTO> getPublicRoutes() {
		return null != publicRoutes ? Collections.unmodifiableList(publicRoutes) : null;
	}

	public List<IpRouteDTO> getPublicRoutesv6() {
		return null != publicRoutesv6 ? Collections.unmodifiableList(publicRoutesv6) : null;
	}

	// Null lists become empty lists, so both @NotNull route checks pass after this constructor
	// even when the caller gave no routes.
	public CasRouteConfigDTO(String id, List<IpRouteDTO> controlRoutes, List<IpRouteDTO> publicRoutes,
			List<IpRouteDTO> publicRoutesv6, Long version) {
		super();
		this.id = id;
		this.controlRoutes = createNewRoutes(controlRoutes);
		this.publicRoutes = createNewRoutes(publicRoutes);
		this.publicRoutesv6 = createNewRoutes(publicRoutesv6);
		this.version = version;

	}

	// Creates new IpRouteDTO objects with copied fields. For example, three input routes give
	// three fresh objects, so the caller can later change its own list or routes without affecting
	// this one. A null element throws NullPointerException.
	private List<IpRouteDTO> createNewRoutes(List<IpRouteDTO> inputRoutes) {
		List<IpRouteDTO> result = new ArrayList<>();
		if (null != inputRoutes && !inputRoutes.isEmpty()) {
			inputRoutes.forEach(route -> {
				result.add(new IpRouteDTO(route.getPrefix(), route.getVia(), route.getMetric()));
			});
		}
		return result;
	}

	public CasRouteConfigDTO() {
		super();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CasRouteConfigDTO{");
		sb.append("id='").append(id).append('\'');
		sb.append(", controlRoutes=").append(controlRoutes);
		sb.append(", publicRoutes=").append(publicRoutes);
		sb.append(", publicRoutesv6=").append(publicRoutesv6);
		sb.append(", version=").append(version);
		sb.append('}');
		return sb.toString();
	}

	private static final long serialVersionUID = 2L;
}

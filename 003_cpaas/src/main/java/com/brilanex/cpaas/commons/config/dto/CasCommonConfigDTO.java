/*
 * Groups a full configuration: an id, control, public and IPv6 public route lists, the nested
 * commonServices, csmConfig and asmConfig blocks, and a version. The seven-argument constructor
 * copies each route list route by route and always sets version to 1. Getters return the lists as
 * unmodifiable views. @Valid makes a validator check each nested block and each IpRouteDTO in the
 * lists, so one bad route or one missing timeout fails the whole object.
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

/**
 * This is data class for interface to use CasCommonConfigDTO.
 */

@JsonPropertyOrder({ "id", "controlRoutes", "publicRoutes", "publicRoutesv6", "commonServices", "csmConfig",
		"asmConfig", "version" })

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CasCommonConfigDTO {

	@Key
	private String id;

	@Key
	@NotNull(message = "Missing mandatory field : publicRoutes.")
	@Valid
	private List<IpRouteDTO> publicRoutes;

	@Key
	@NotNull(message = "Missing mandatory field : controlRoutes.")
	@Valid
	private List<IpRouteDTO> controlRoutes;

	@Key
	@NotNull(message = "Missing mandatory field : commonServices.")
	@Valid
	private CommonServiceConfigDTO commonServices;

	@Key
	@Valid
	private List<IpRouteDTO> publicRoutesv6;

	@Key
	@Valid
	@NotNull(message = "Missing mandatory field : csmConfig.")
	private CsmConfigDTO csmConfig;

	@Key
	@Valid
	@NotNull(message = "Missing mandatory field : asmConfig.")
	private AsmConfigDTO asmConfig;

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

	// Returns a read-only view, not a copy, so add or set on it throws
	// UnsupportedOperationException. It is null only when the field was never set, as after the
	// no-argument constructor.
	public List<IpRouteDTO> getControlRoutes() {
		return null != controlRoutes ? Collections.unmodifiableList(controlRoutes) : null;
	}

	public List<IpRouteDTO> getPublicRoutes() {
		return null != publicRoutes ? Collections.unmodifiableList(publicRoutes) : null;
	}

	public List<IpRouteDTO> getPublicRoutesv6() {
		return null != publicRoutesv6 ? Collections.unmodifiableList(publicRoutesv6) : null;
	}

	public CommonServiceConfigDTO getCommonServices() {
		return commonServices;
	}

	public CsmConfigDTO getCsmConfig() {
		return csmConfig;
	}

	public AsmConfigDTO getAsmConfig() {
		return asmConfig;
	}

	// A null route list comes back from createNewRoutes as an empty list, so after this
	// constructor the @NotNull checks on controlRoutes and publicRoutes always pass. Version is
	// fixed at 1 whatever the caller holds, and only setVersion changes it afterwards.
	public CasCommonConfigDTO(String id, List<IpRouteDTO> controlRoutes, List<IpRouteDTO> publicRoutes,
			List<IpRouteDTO> publicRoutesv6, CommonServiceConfigDTO commonServices, CsmConfigDTO csmConfig,
			AsmConfigDTO asmConfig) {
		super();
		this.id = id;
		this.controlRoutes = createNewRoutes(controlRoutes);
		this.publicRoutes = createNewRoutes(publicRoutes);
		this.publicRoutesv6 = createNewRoutes(publicRoutesv6);
		this.commonServices = commonServices;
		this.csmConfig = csmConfig;
		this.asmConfig = asmConfig;
		this.version = 1L;

	}

	// Builds a fresh IpRouteDTO for each input route from its prefix, via and metric, so later
	// edits to the caller's route objects do not reach this object. For example, two input routes
	// give a new two-element list, while null or empty input gives an empty list. A null element
	// throws NullPointerException at route.getPrefix().
	private List<IpRouteDTO> createNewRoutes(List<IpRouteDTO> inputRoutes) {

		List<IpRouteDTO> result = new ArrayList<>();
		if (null != inputRoutes && !inputRoutes.isEmpty()) {
			inputRoutes.forEach(route -> {
				result.add(new IpRouteDTO(route.getPrefix(), route.getVia(), route.getMetric()));
			});
		}
		return result;

	}


	// Leaves every field null, version included, so only setVersion or field-level mapping can
	// fill them.
	public CasCommonConfigDTO() {
		super();
	}

	// Prints publicRoutesv6 last, unlike the JSON order, and relies on each nested DTO's own
	// toString.
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CasCommonConfigDTO{");
		sb.append("id='").append(id).append('\'');
		sb.append(", controlRoutes=").append(controlRoutes);
		sb.append(", publicRoutes=").append(publicRoutes);
		sb.append(", commonServices=").append(commonServices);
		sb.append(", csmConfig=").append(csmConfig);
		sb.append(", asmConfig=").append(asmConfig);
		sb.append(", version=").append(version);
		sb.append(", publicRoutesv6=").append(publicRoutesv6);
		sb.append('}');
		return sb.toString();
	}

	private static final long serialVersionUID = 2L;
}

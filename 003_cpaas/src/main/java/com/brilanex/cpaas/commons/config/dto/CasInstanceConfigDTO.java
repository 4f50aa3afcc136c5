/*
 * Holds one instance record: its id, the ids of a network config and a media server config, and a
 * version. There are no setters, so values come only from the four-argument constructor or from
 * field-level mapping. Validation rejects a blank id, meaning null, empty or whitespace-only. The
 * two config ids are checked only for null, so empty strings pass.
 */
package com.brilanex.cpaas.commons.config.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.api.client.util.Key;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * This is data class for interface to use CasInstanceConfigDTO.
 */

@JsonPropertyOrder({ "id", "casNwConfigId", "mediaServerConfigId", "version" })
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CasInstanceConfigDTO {

	@Key
	@NotBlank(message = "Blank mandatory field : id.")
	private String id;

	@Key
	@NotNull(message = "Missing mandatory field : casNwConfigId.")
	private String casNwConfigId;

	@Key
	@NotNull(message = "Missing mandatory field : mediaServerConfigId.")
	private String mediaServerConfigId;

	@Key
	private Long version;

	public String getId() {
		return id;
	}

	public String getCasNwConfigId() {
		return casNwConfigId;
	}

	public String getMediaServerConfigId() {
		return mediaServerConfigId;
	}

	public Long getVersion() {
		return version;
	}

	// Stores version as given, null included, and Jackson then leaves it out of its output.
	public CasInstanceConfigDTO(String id, String casNwConfigId, String mediaServerConfigId, Long version) {
		super();
		this.id = id;
		this.casNwConfigId = casNwConfigId;
		this.mediaServerConfigId = mediaServerConfigId;
		this.version = version;
	}

	public CasInstanceConfigDTO() {
		super();
	}

	// Writes null fields as the text null.
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CasInstanceConfigDTO{");
		sb.append("id='").append(id).append('\'');
		sb.append(", casNwConfigId='").append(casNwConfigId).append('\'');
		sb.append(", mediaServerConfigId='").append(mediaServerConfigId).append('\'');
		sb.append(", version=").append(version);
		sb.append('}');
		return sb.toString();
	}

	private static final long serialVersionUID = 2L;
}

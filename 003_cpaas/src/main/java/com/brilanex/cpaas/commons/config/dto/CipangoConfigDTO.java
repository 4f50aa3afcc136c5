/*
 * Holds an id, three Integer OAM ports and a version. It is built either through the empty
 * constructor with field-level mapping, or through the nested builder, whose constructor takes all
 * five values at once and whose build() copies them into a new DTO. Nothing is checked or
 * defaulted on the way, so a null port passes through until a Bean Validation validator runs the
 * @NotNull checks.
 */
package com.brilanex.cpaas.commons.config.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.api.client.util.Key;

import javax.validation.constraints.NotNull;

/**
 * This is data class for interface to use CipangoConfigDTO.
 */

@JsonPropertyOrder({ "id", "oamPortFm", "oamPortPm", "oamPortJmx", "version" })
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CipangoConfigDTO {

	@Key
	private String id;
	@Key
	@NotNull(message = "Missing mandatory field : oamPortFm.")
	private Integer oamPortFm;
	@Key
	@NotNull(message = "Missing mandatory field : oamPortPm.")
	private Integer oamPortPm;
	@Key
	@NotNull(message = "Missing mandatory field : oamPortJmx.")
	private Integer oamPortJmx;
	@Key
	private Long version;

	public String getId() {
		return id;
	}

	public Integer getOamPortFm() {
		return oamPortFm;
	}

	public Integer getOamPortPm() {
		return oamPortPm;
	}

	public Integer getOamPortJmx() {
		return oamPortJmx;
	}

	public Long getVersion() {
		return version;
	}

	// Copies the builder's fields one by one. The builder is left unchanged, so calling build()
	// twice gives two separate objects with the same values.
	public CipangoConfigDTO(CipangoConfigDTOBuilder builder) {
		super();
		this.id = builder.id;
		this.oamPortFm = builder.oamPortFm;
		this.oamPortPm = builder.oamPortPm;
		this.oamPortJmx = builder.oamPortJmx;
		this.version = builder.version;
	}

	public CipangoConfigDTO() {
	}

	// Static, so it needs no outer instance. The outer constructor can read its private fields
	// because Java gives an enclosing class access to its nested class's private members.
	public static class CipangoConfigDTOBuilder {

		private String id;
		private Integer oamPortFm;
		private Integer oamPortPm;
		private Integer oamPortJmx;
		private Long version;

		public CipangoConfigDTOBuilder(String id, Integer oamPortFm, Integer oamPortPm, Integer oamPortJmx,
				Long version) {
			this.id = id;
			this.oamPortFm = oamPortFm;
			this.oamPortPm = oamPortPm;
			this.oamPortJmx = oamPortJmx;
			this.version = version;
		}

		public CipangoConfigDTO build() {
			return new CipangoConfigDTO(this);
		}
	}

	// Prints nulls as the text null and quotes only id.
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CipangoConfigDTO{");
		sb.append("id='").append(id).append('\'');
		sb.append(", oamPortFm=").append(oamPortFm);
		sb.append(", oamPortPm=").append(oamPortPm);
		sb.append(", oamPortJmx=").append(oamPortJmx);
		sb.append(", version=").append(version);
		sb.append('}');
		return sb.toString();
	}

	private static final long serialVersionUID = 1L;
}

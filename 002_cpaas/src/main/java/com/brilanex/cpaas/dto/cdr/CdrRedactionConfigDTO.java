/*
 * Holds the CDR redaction settings as strings, plus an id and a version. The settings are whether
 * redaction is automatic, which fields are redacted, the masking characters, the interval and a
 * cron schedule. It is a mutable bean with a getter and setter for each field, mapped to JSON
 * through Jackson and google-http-client @Key annotations, and instances are compared by id alone.
 */
package com.brilanex.cpaas.dto.cdr;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.api.client.util.Key;
import com.brilanex.cpaas.dto.BaseDTO;
import com.brilanex.cpaas.nats.common.message.Transportable;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * All five redaction settings are NotNull but not NotBlank, so an empty string passes. Their
 * formats, such as whether cronSchedule is a valid cron expression, are not checked here.
 */
@JsonPropertyOrder({"id", "autoRedaction", "fieldsToBeRedacted", "maskingCharacters",
                    "redactionInterval",  "cronSchedule", "version"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CdrRedactionConfigDTO implements BaseDTO, Transportable {
  @Key
  private String id;

  @Key
  @NotNull(message = "Missing mandatory field : autoRedaction.")
  private String autoRedaction;

  @Key
  @NotNull(message = "Missing mandatory field : fieldsToBeRedacted.")
  private String fieldsToBeRedacted;

  @Key
  @NotNull(message = "Missing mandatory field : maskingCharacters.")
  private String maskingCharacters;

  @Key
  @NotNull(message = "Missing mandatory field : redactionInterval.")
  private String redactionInterval;

  @Key
  @NotNull(message = "Missing mandatory field : cronSchedule.")
  private String cronSchedule;

  @Key
  private Long version;

  @Override
  public String getId() {
    return id;
  }

  @Override
  public Long getVersion() {
    return version;
  }

  public String getAutoRedaction() {
    return autoRedaction;
  }

  public String getFieldsToBeRedacted() {
    return fieldsToBeRedacted;
  }

  public String getMaskingCharacters() {
    return maskingCharacters;
  }

  public String getRedactionInterval() {
    return redactionInterval;
  }

  public void setRedactionInterval(String redactionInterval) {
    this.redactionInterval = redactionInterval;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setVersion(Long version) {
    this.version = version;
  }

  public void setAutoRedaction(String autoRedaction) {
    this.autoRedaction = autoRedaction;
  }

  public void setFieldsToBeRedacted(String fieldsToBeRedacted) {
    this.fieldsToBeRedacted = fieldsToBeRedacted;
  }

  public void setMaskingCharacters(String maskingCharacters) {
    this.maskingCharacters = maskingCharacters;
  }

  public String getCronSchedule() {
    return cronSchedule;
  }

  public void setCronSchedule(String cronSchedule) {
    this.cronSchedule = cronSchedule;
  }

  public CdrRedactionConfigDTO() {
  }

  // Leaves id and version null; callers set them afterwards through setId and setVersion when the
  // record needs them.
  public CdrRedactionConfigDTO(String autoRedaction, String fieldsToBeRedacted, String maskingCharacters,
      String redactionInterval, String cronSchedule) {
    this.autoRedaction = autoRedaction;
    this.fieldsToBeRedacted = fieldsToBeRedacted;
    this.maskingCharacters = maskingCharacters;
    this.redactionInterval = redactionInterval;
    this.cronSchedule = cronSchedule;
  }

  // Equality looks only at id. Two configs with the same id but different settings are equal, and
  // two configs whose ids are both null are equal too.
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    CdrRedactionConfigDTO that = (CdrRedactionConfigDTO) o;
    return Objects.equals(getId(), that.getId());
  }

  // Hashes id only, matching equals, so changing id while the object is in a hash set or used as a
  // map key leaves it under its old hash.
  @Override
  public int hashCode() {
    return Objects.hash(getId());
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("CdrRedactionConfigDTO{");
    sb.append(" id='").append(id).append('\'');
    sb.append(", autoRedaction='").append(autoRedaction);
    sb.append(", fieldsToBeRedacted='").append(fieldsToBeRedacted);
    sb.append(", maskingCharacters='").append(maskingCharacters);
    sb.append(", redactionInterval='").append(redactionInterval);
    sb.append(", version=").append(version);
    sb.append('}');
    return sb.toString();
  }

}

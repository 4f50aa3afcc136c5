/*
 * Holds the CDR viewer settings with an id and a version: export limits at Sp and account level,
 * whether CDRs are deleted after download, and after how many days. It is a mutable bean mapped to
 * JSON by Jackson and google-http-client @Key annotations, and both equals and hashCode use id
 * alone.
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
 * NON_NULL leaves out null fields, but deleteAfterDownload is read through a primitive getter,
 * so it is always written.
 */
@JsonPropertyOrder({"id", "cdrExportLimitAtSp", "cdrExportLimitAtAccount", "deleteAfterDownload",
                    "deleteAfterDays", "version"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CdrServiceViewerConfigDTO implements BaseDTO, Transportable {

  @Key
  private String id;

  @Key
  private Long version;

  // Both export limits are checked only for presence, and no range is enforced here, so zero or
  // negative values pass validation.
  @Key
  @NotNull(message = "Missing mandatory field : cdrExportLimitAtSp.")
  private Integer cdrExportLimitAtSp;

  @Key
  @NotNull(message = "Missing mandatory field : cdrExportLimitAtAccount.")
  private Integer cdrExportLimitAtAccount;

  // Boxed so that an absent value fails this check; isDeleteAfterDownload reads it as false.
  @Key
  @NotNull(message = "Missing mandatory field : deleteAfterDownload.")
  private Boolean deleteAfterDownload;

  // Like the export limits, deleteAfterDays has no lower bound in this class; for example 0 or -1
  // both pass validation.
  @Key
  @NotNull(message = "Missing mandatory field : deleteAfterDays.")
  private Integer deleteAfterDays;

  public void setId(String id) {
    this.id = id;
  }

  public void setVersion(Long version) {
    this.version = version;
  }

  public Integer getCdrExportLimitAtSp() {
    return cdrExportLimitAtSp;
  }

  public void setCdrExportLimitAtSp(Integer cdrExportLimitAtSp) {
    this.cdrExportLimitAtSp = cdrExportLimitAtSp;
  }

  public Integer getCdrExportLimitAtAccount() {
    return cdrExportLimitAtAccount;
  }

  public void setCdrExportLimitAtAccount(Integer cdrExportLimitAtAccount) {
    this.cdrExportLimitAtAccount = cdrExportLimitAtAccount;
  }

  // Because null and false both come out as false here, a caller of this getter cannot tell an
  // unset flag from an explicit false. Only the NotNull check on the field sees the difference.
  public boolean isDeleteAfterDownload() {
    return Boolean.TRUE.equals(deleteAfterDownload);
  }

  // Takes a primitive, so this setter can store true or false but can never put back the null that
  // the NotNull check detects.
  public void setDeleteAfterDownload(boolean deleteAfterDownload) {
    this.deleteAfterDownload = deleteAfterDownload;
  }

  public Integer getDeleteAfterDays() {
    return deleteAfterDays;
  }

  public void setDeleteAfterDays(Integer deleteAfterDays) {
    this.deleteAfterDays = deleteAfterDays;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public Long getVersion() {
    return version;
  }

  // Compares only id. Two configs with different limits but the same id are equal, and two configs
  // with null ids are equal to each other.
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    CdrServiceViewerConfigDTO that = (CdrServiceViewerConfigDTO) o;
    return Objects.equals(getId(), that.getId());
  }

  @Override
  public int hashCode() {
    // Reads the field directly while equals goes through getId. Both yield id, so objects that are
    // equal hash alike.
    return Objects.hash(id);
  }

  @Override
  public String toString() {
    // Prints the raw Boolean, so an unset flag shows as null here even though
    // isDeleteAfterDownload returns false for it.
    final StringBuilder sb = new StringBuilder("CdrServiceViewerConfigDTO{");
    sb.append("id='").append(id).append('\'');
    sb.append(", version=").append(version);
    sb.append(", cdrExportLimitAtSp=").append(cdrExportLimitAtSp);
    sb.append(", cdrExportLimitAtAccount=").append(cdrExportLimitAtAccount);
    sb.append(", deleteAfterDownload=").append(deleteAfterDownload);
    sb.append(", deleteAfterDays=").append(deleteAfterDays);
    sb.append('}');
    return sb.toString();
  }
}

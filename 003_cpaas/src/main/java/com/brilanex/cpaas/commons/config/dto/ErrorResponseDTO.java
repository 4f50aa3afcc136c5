/*
 * Carries a list of error message strings, copied on construction and returned as a read-only
 * view.
 */
package com.brilanex.cpaas.commons.config.dto;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is data class for interface to use ErrorResponseDTO.
 */

public class ErrorResponseDTO {

  @Key
  private List<String> errorMessage;

  public List<String> getErrorMessage() {
    return null != errorMessage ? Collections.unmodifiableList(errorMessage) : null;
  }

  /**
   * A null list becomes an empty one, and a non-null list is copied. For example, passing a
   * two-message list and then clearing it still leaves two messages here.
   */
  public ErrorResponseDTO(List<String> errorMessage) {
    super();
    List<String> newErrorList = new ArrayList<>();
    if (null != errorMessage) {
      newErrorList = new ArrayList<>(errorMessage);
    }
    this.errorMessage = newErrorList;
  }

  /**
   * Leaves errorMessage null, so getErrorMessage returns null until field-level mapping fills it.
   */
  public ErrorResponseDTO() {
    super();
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("ErrorResponseDTO{");
    sb.append("errorMessage=").append(errorMessage);
    sb.append('}');
    return sb.toString();
  }

  private static final long serialVersionUID = 2L;
}

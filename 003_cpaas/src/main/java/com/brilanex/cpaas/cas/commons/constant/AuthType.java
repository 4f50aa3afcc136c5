/*
 * Authentication modes, each with display text. NONE shows "No Auth" rather than its constant
 * name, so use the getter for display.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum AuthType {
  BASIC("Basic"),
  NONE("No Auth");

  private String authTypeString;

  public String getAuthTypeString() {
    return authTypeString;
  }

  private AuthType(String authTypeString) {
    this.authTypeString = authTypeString;
  }
}

/*
 * SIP request methods; the getter returns the method token, which equals the constant name, for
 * example "INVITE".
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum SipRequest {
  INVITE("INVITE"),
  BYE("BYE"),
  CANCEL("CANCEL"),
  UPDATE("UPDATE");

  private final String method;

  public String getRequest() {
    return method;
  }

  private SipRequest(String method) {
    this.method = method;
  }
}

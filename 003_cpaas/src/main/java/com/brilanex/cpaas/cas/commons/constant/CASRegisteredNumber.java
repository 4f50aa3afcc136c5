/*
 * Fixed phone numbers, written with a leading plus and country prefix, reserved for warm-up
 * traffic and for the caller and callee roles of peer-to-peer calls.
 */
package com.brilanex.cpaas.cas.commons.constant;

/**
 * Numbers registered with CAS.
 */

public enum CASRegisteredNumber {
  
 WARMUP_NUMBER("+919600000000"),
 P2P_CALLER_NUMBER("+919600000001"),
 P2P_CALLEE_NUMBER ("+919600000002");
  /**
   * Final, so each constant's number cannot change after class load.
   */
  private final String registeredNumber;

  CASRegisteredNumber(String registeredNumber) {
    this.registeredNumber = registeredNumber;
  }
  
  public String getRegisteredNumber() {
    return registeredNumber;
  }

}

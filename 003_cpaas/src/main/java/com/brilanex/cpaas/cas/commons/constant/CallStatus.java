/*
 * Call progress states, declared in order from the first attempt to termination.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum CallStatus {
  TRYING,
  EARLY,
  RINGING,
  CONNECTED,
  COMPLETED,
  TERMINATED
}

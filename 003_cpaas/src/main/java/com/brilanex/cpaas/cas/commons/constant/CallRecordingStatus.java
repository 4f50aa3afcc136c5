/*
 * Lifecycle of a call recording, from none requested through in progress to available or failed.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum CallRecordingStatus {
  NONE, NOT_APPLIED, IN_PROGRESS, AVAILABLE, FAILED
}

/*
 * Ways a recording can fail, each tied to a dotted string value. The getter returns that string,
 * which keeps a shared "record.failed" prefix for every value. No lookup from string to constant
 * is defined, so callers that receive a raw string must compare it themselves.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum RecordError {

  /**
   * RECORD_FAILED is the generic case; the others add a suffix naming the cause, such as
   * ".timeout" or ".space-full".
   */
  RECORD_FAILED("record.failed"), RECORD_FAILED_PRE_SPEECH("record.failed.prespeech"), RECORD_FAILED_NO_IFRAME(
      "record.failed.noiframe"), RECORD_FAILED_NO_RESOURCE("record.failed.noresource"), RECORD_FAILED_NO_SPACE(
          "record.failed.space-full"), RECORD_FAILED_EXTERNAL_SERVER_ERROR("record.failed.ext-server-error"),
  RECORD_FAILED_MPC_LINK_DOWN("record.failed.mpc-link-down"), RECORD_FAILED_TIMEOUT("record.failed.timeout");

  private String recordEndValue;

  private RecordError(String recordEndValue) {
    this.recordEndValue = recordEndValue;
  }

  public String getRecordEndValue() {
    return recordEndValue;
  }

}

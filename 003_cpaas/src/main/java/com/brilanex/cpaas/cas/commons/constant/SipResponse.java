/*
 * SIP response codes used here, each with a numeric status and a reason phrase. Constants are not
 * in numeric order, and each numeric code appears once. Read the code through getCode rather than
 * relying on ordinal, which does not follow the status numbers. The integer converter in
 * ResponseCodeMatch produces only some of these, so constants such as RESOURCE_UNAVAILABLE or
 * REQUEST_TERMINATED come only from direct use.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum SipResponse {

  TRYING(100, "Trying"),
  RINGING(180, "Ringing"),
  SESSION_PROGRESS(183, "Session In Progress"),
  OK_200(200, "OK"),
  ACCEPTED(202, "Accepted"),
  NOT_ACCEPTABLE(488, "Not Acceptable"),
  SERVER_INTERNAL_ERROR(500, "Server Internal Error"),
  SERVICE_UNAVAILABLE(503, "Service Unavailable"),
  /**
   * Status 404 sits among the 5xx entries here; declared order carries no meaning.
   */
  RESOURCE_UNAVAILABLE(404, "Resource Unavailable"),
  SERVER_BUSY(486, "Server Busy"),
  REQUEST_TIMEOUT(408, "Request Timeout"),
  CALL_TRANSACTION_ERROR(481, "Call Transaction Doesn't Exists"),
  METHOD_NOT_ALLOWED(405, "Method Not Allowed"),
  INTERVAL_TOO_SMALL(422, "Interval Too Small"),
  BAD_REQUEST(400, "Bad Request"),
  UNSUPPORTED_MEDIA_TYPE(415, "Unsupported Media Type"),
  REQUEST_TERMINATED(487, "Request Terminated");

  /**
   * Numeric SIP status; values below 200 are provisional and 200 to 299 are success.
   */
  private final int code;
  private final String message;

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  private SipResponse(int code, String message) {
    this.code = code;
    this.message = message;
  }
}

/*
 * String codes for the termination reason in a call detail record, kept in a holder class that
 * cannot be instantiated.
 */
package com.brilanex.cpaas.cas.commons.constant;

public class CdrConstants {

  /**
   * This value ends with a trailing space, so any exact comparison with it must include that
   * space.
   */
  public static final String CAS_INTERNAL_ERROR = "CAS_INTERNAL_ERROR ";
  public static final String USER_HANGUP = "USER_HANGUP";
  public static final String BOT_HANGUP = "BOT_HANGUP";
  public static final String ML_HANGUP = "ML_HANGUP";
  public static final String MS_ERROR = "MS_ERROR";
  public static final String TIMEOUT = "TIMEOUT";
  public static final String OUT_OF_SERVICE = "OUT_OF_SERVICE";
  public static final String VDT_HANGUP = "VDT_HANGUP";

  /**
   * Private constructor keeps the class as a holder for constants only.
   */
  private CdrConstants() {
  }
}

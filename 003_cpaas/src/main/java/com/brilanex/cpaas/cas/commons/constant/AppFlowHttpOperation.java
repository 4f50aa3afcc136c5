/*
 * Labels each outbound HTTP call an app flow can make, pairing every constant with readable text.
 * The text is fixed at construction and only read back through the getter. No lookup from text
 * back to a constant exists here.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum AppFlowHttpOperation {
  BOT_PREDICT("Bot Predict api"),
  BOT_CREATE_SESSION("Create bot session api"),
  BOT_END_SESSION("End bot session api"),
  BOT_WELCOME("Bot Welcome api"),
  BOT_SETTINGS("Bot Settings api"),
  VDT("VDT request api"),
  SVH_CREATE_SESSION ("Create bot session api for svh"), 
  SVH_AUDIO_API ("Audio API for SVH"), 
  CALL_SERVICE_API("Call service API");
  
  /**
   * Descriptive label used for display; match on the constant itself, not on this text.
   */
  private String httpFetchTypeString;

  public String getHttpFetchTypeString() {
    return httpFetchTypeString;
  }

  private AppFlowHttpOperation(String httpFetchTypeString) {
    this.httpFetchTypeString = httpFetchTypeString;
  }
}

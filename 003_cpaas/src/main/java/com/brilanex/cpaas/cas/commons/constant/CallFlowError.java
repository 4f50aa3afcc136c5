/*
 * Groups the reasons a call flow ends into two nested enums that carry readable descriptions.
 * Reason covers normal endings started by the bot, the user, the app flow or a graceful shutdown.
 * AppFlowError covers fetch, parse, timeout, media-server and transfer failures. Neither enum
 * offers a lookup from text, so callers work with the constants and read descriptions only for
 * display or logging.
 */
package com.brilanex.cpaas.cas.commons.constant;

public class CallFlowError {

  /**
   * Normal, non-error ways a call can be released.
   */
  public static enum Reason {
    BOT_HANGUP("Bot initiated hang up."), USER_HANGUP("User hang up the call."),
    APP_FLOW_HANGUP("App Flow initiated hang up."), GRACEFUL_RELEASE("Call released via graceful shutdown mechanism."); 
   
    
    private String description;

    Reason(String description) {
      this.description = description;
    }
    
    public String getDescription(){
      return description;
    }

  }

  /**
   * Failure causes within app flow execution, each with a log-friendly description.
   */
  public static enum AppFlowError {
    APP_FLOW_PARSE_ERROR("Unable to parse App flow."), APP_FLOW_FETCH_ERROR("Unable to Fetch App flow."),
    CLIP_NOT_FOUND("Clip not found."), BOT_TIMEOUT("BOT request has been timed out."),BOT_CREATE_SESSION_RESPONSE_TIMEOUT("BOT create session response has been timed out."),
    BOT_END_SESSION_RESPONSE_TIMEOUT("BOT end session response has been timed out."),APP_FLOW_FETCH_TIMEOUT("ML Fetch request has been timed out."),
    BOT_REJECTED("Bot rejected the request."),RECONFIG_FAILURE("Re-config process has failed."),CALL_TRANSFER_FAILED("Call transfer failed."),
    /**
     * MS_CREATION_FAILED and MS_FAILED share the same description text, so the description alone
     * cannot tell them apart.
     */
    MS_CREATION_FAILED("MS creation Failed"),MS_FAILED("MS creation Failed"),MS_BRIDGE_FAILED("MS Bridge Failed"),CALL_TRANSFER("Call Transfer"),
    APP_FLOW_BOT_SETTINGS_FETCH_ERROR("Bot Settings fetch failed."), SC_TERMINATED("Service center termnated"),
    CALL_SERVICE_NOT_FOUND("Call service not found"),INVALID_FLOW_TYPE("Invalid flow type"),CSM_TERMINATED("CSM terminated");
  
    private String description;

    AppFlowError(String description) {
      this.description = description;
    }

    public String getDescription() {
      return description;
    }
  }

}

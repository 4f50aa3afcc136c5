/*
 * Static converters between the response code sets used in call handling: internal ResponseCode,
 * SIP response constants, misc payload codes, raw integer SIP status codes and CDR termination
 * reason strings. Each method is a switch with a fallback, so every input maps to some result, and
 * unlisted values collapse to a generic failure. The mappings are not inverses of each other:
 * converting a code one way and back can return a different value. A null enum argument throws
 * NullPointerException at the switch, as Java does for a switch on an enum.
 */
package com.brilanex.cpaas.cas.commons.constant;

import com.brilanex.cpaas.cas.commons.payload.MiscPayload.MiscCode;
import com.brilanex.cpaas.commons.ResponseCode;

public class ResponseCodeMatch {

  /**
   * Private constructor keeps the class to static use only.
   */
  private ResponseCodeMatch() {
    super();
  }

  /**
   * Maps only the four listed internal codes; for example RESPONSE_SUCCESS gives OK_200 and
   * MEDIA_NOT_ACCEPTABLE gives NOT_ACCEPTABLE.
   */
  public static SipResponse convertCasResponseCodeSipResponse(ResponseCode respCode) {
    SipResponse sipRespCode;
    switch (respCode) {      
      case RESPONSE_RINGING:
        sipRespCode = SipResponse.RINGING;
        break;
      case RESPONSE_SUCCESS:
        sipRespCode = SipResponse.OK_200;
        break;      
      case MEDIA_NOT_ACCEPTABLE:
        sipRespCode = SipResponse.NOT_ACCEPTABLE;
        break;
      case SERVER_BUSY:
        sipRespCode = SipResponse.SERVER_BUSY;		
        break;
      // Any other internal code, including failures and session progress, becomes 503 Service
      // Unavailable.
      default:
        sipRespCode = SipResponse.SERVICE_UNAVAILABLE;
    }
    return sipRespCode;
  }  

  /**
   * Maps the listed SIP responses back to internal codes; SESSION_PROGRESS is handled here,
   * although the opposite method has no case for it.
   */
  public static ResponseCode convertSipResponseCodeToCasResponse(SipResponse respCode) {
    ResponseCode casRespCode;
    switch (respCode) {
      case RINGING:
        casRespCode = ResponseCode.RESPONSE_RINGING;
        break;
      case SESSION_PROGRESS:
        casRespCode = ResponseCode.RESPONSE_SESSION_IN_PROGRESS;
        break;
      case OK_200:
        casRespCode = ResponseCode.RESPONSE_SUCCESS;
        break;          
      case NOT_ACCEPTABLE:
        casRespCode = ResponseCode.MEDIA_NOT_ACCEPTABLE;
        break;
      case SERVER_BUSY:
        casRespCode = ResponseCode.SERVER_BUSY;		
        break;
      // Any other SIP response, for example TRYING or REQUEST_TIMEOUT, becomes a generic failure.
      default:
        casRespCode = ResponseCode.RESPONSE_FAILED;
    }
    return casRespCode;
  }
  /**
   * Method to convert cas response code to misc response code.
   * @param respCode Response code from cas.
   * @return Misc response code.
   */
  public static MiscCode convertCasResponseCodeToMiscResponse(ResponseCode respCode) {
    // Starts at internal error so that codes without a case keep this value through the default
    // branch.
    MiscCode miscCode = MiscCode.MISC_SERVER_INTERNAL_ERROR;
    switch (respCode) {
      case MEDIA_NOT_ACCEPTABLE:
        miscCode = MiscCode.MISC_MEDIA_NOT_ACCEPTABLE;
        break;
      case SERVER_BUSY:
        miscCode = MiscCode.MISC_SERVER_BUSY;		
        break;
      default: 
        break;
    }
    return miscCode;
  }  

  /**
   * Method to convert misc response code to sip response error code.
   * @param respCode response misc code.
   * @return sip response code.
   */
  public static SipResponse convertMiscResponseCodeToCasResponse(MiscCode respCode) {
    // Only media-not-acceptable and server-busy have a specific SIP answer; every other misc code
    // becomes 503.
    SipResponse sipRespCode;
    switch (respCode) {
      case MISC_MEDIA_NOT_ACCEPTABLE:
        sipRespCode = SipResponse.NOT_ACCEPTABLE;		
        break;
      case MISC_SERVER_BUSY:
        sipRespCode = SipResponse.SERVER_BUSY;		
        break;
      default:   
        sipRespCode = SipResponse.SERVICE_UNAVAILABLE;	
    }
    return sipRespCode;
  }

  /**
   * Turns a raw integer status into a SIP constant, with explicit cases for the codes this system
   * handles.
   */
  public static SipResponse convertCipangoSipResponseToCasSipResponseCode(int respCode) {
    SipResponse sipRespCode;
    switch(respCode) {
      case 100:
        sipRespCode = SipResponse.TRYING;
        break;
      case 180:
        sipRespCode = SipResponse.RINGING;
        break;
      case 183:
        sipRespCode = SipResponse.SESSION_PROGRESS;
        break;
      case 200:
        sipRespCode = SipResponse.OK_200;
        break;
      case 202:
        sipRespCode = SipResponse.ACCEPTED;
        break;
      case 400:
        sipRespCode = SipResponse.BAD_REQUEST;
        break;
      case 405:
        sipRespCode = SipResponse.METHOD_NOT_ALLOWED;
        break;
      case 408:
        sipRespCode = SipResponse.REQUEST_TIMEOUT;
        break;
      case 422:
        sipRespCode = SipResponse.INTERVAL_TOO_SMALL;
        break;
      case 481:
        sipRespCode = SipResponse.CALL_TRANSACTION_ERROR;
        break;
      case 486:
        sipRespCode = SipResponse.SERVER_BUSY;
        break;
      case 488:
        sipRespCode = SipResponse.NOT_ACCEPTABLE;
        break;
      case 503:
        sipRespCode = SipResponse.SERVICE_UNAVAILABLE;
        break;
      // Falls back by class: below 200 is treated as provisional, so 181 gives TRYING; otherwise
      // 503, so 404 gives SERVICE_UNAVAILABLE, not RESOURCE_UNAVAILABLE.
      default:
        if (respCode < 200) {
          sipRespCode = SipResponse.TRYING;
        } else {
          sipRespCode = SipResponse.SERVICE_UNAVAILABLE;
        }
    }
    return sipRespCode;
  }
  
  /**
   * Chooses a CDR termination reason by grouping misc codes into media errors, timeouts, app flow
   * hang-ups and bot hang-ups.
   */
  public static String convertMiscResponseCodeToTerminateReason(MiscCode respCode) {
    // Default for any misc code not listed below; the value carries the trailing space defined in
    // CdrConstants.
    String reason = CdrConstants.CAS_INTERNAL_ERROR;
    switch (respCode) {
      case MISC_MEDIA_NOT_ACCEPTABLE:
      case MISC_SERVER_BUSY:
      case MISC_CODE_MS_CREATION_FAILED:
      case MISC_CODE_MS_FAILED:
        reason = CdrConstants.MS_ERROR;
        break;
      // Every stop-timeout variant and the generic timeout share one reason.
      case MISC_CODE_TIMOUT:
      case MISC_PLAY_STOP_TIMEOUT:
      case MISC_RECORD_STOP_TIMEOUT:
      case MISC_KWD_STOP_TIMEOUT:
      case MISC_DTMF_STOP_TIMEOUT:
      case MISC_SPEECH_STOP_TIMEOUT:
        reason = CdrConstants.TIMEOUT;
        break;
      // Normal app flow completion, a missing clip, a transfer, an explicit hang-up and a refer
      // timeout all count as app flow hang-ups.
      case MISC_CODE_APP_EXECUTION_COMPLETE:
      case MISC_CODE_CLIP_NOT_FOUND:
      case MISC_CODE_CALL_TRANSFER:
      case MISC_CODE_ML_HANGUP:
      case MISC_REFER_TIMEOUT:
        reason = CdrConstants.ML_HANGUP;
        break;
      case MISC_CODE_BOT_HANGUP:
        reason = CdrConstants.BOT_HANGUP;
        break;
      default:
        break;
    }
    return reason;
  }
}

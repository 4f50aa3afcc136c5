/*
 * Maps status values from several parts of the call-handling service onto SIP answers, each
 * carried as a SipResponseCode that holds a SipResponse, a numeric cause code, a reason text and a
 * retry value. Four nested enums act as fixed lookup tables: account-query results, MiscPayload
 * codes, and two separate tables keyed by the shared com.brilanex.cpaas.commons.ResponseCode.
 * Static converters switch on the source enum, pick the matching table constant and ask it for a
 * fresh SipResponseCode; a constant with no case falls to a default entry.
 * getSipResponseCode(Object) routes a value by its runtime type to the right converter. Further
 * helpers turn a MiscPayload code into a terminate-reason string, narrow a shared ResponseCode to
 * a nested constant, and map an app-flow error to a MiscPayload code.
 */
package com.brilanex.cpaas.cas.commons.constant;

import com.brilanex.cpaas.cas.commons.payload.MiscPayload;

import java.io.Serializable;

/**
 * Holds one SIP answer: which SipResponse to send, the cause code, the reason text and the retry
 * value. Instances come from the enums' getSipResponseCode methods and from the converters'
 * fallback branches. The class offers only getters, so whatever the constructor stored is what
 * callers read back.
 */
public class SipResponseCode implements Serializable{

	/**
	 * Shared reason texts, reused by several table entries so that entries with the same meaning
	 * report identical wording; being private, they are visible only inside this class and its
	 * nested enums.
	 */
	private static final String SERVER_INTERNAL_ERROR="Server Internal Error";
	private static final String ACCOUNT_QUERY_FAILURE="Account Query Failure";
	private static final String APP_FLOW_ERROR="App FLow Error";
	private static final String APPLICATION_FAILURE="Application Failure";
	private static final String MEDIA_SERVER_FAILURE="Media Server Failure";
	private static final String MEDIA_SERVER_REQUEST_TIMEOUT="Media Server Request Timeout";
	private static final String MEDIA_NEGOTIATION_FAILURE="Media Negotiation Failure";
	private static final String MS_OUT_OF_RESOURCE="Ms is out of Resource";
	private static final String BOT_FAILURE="Bot Failure";
	
	private SipResponse sipResponse;
	public SipResponse getSipResponse() {
		return sipResponse;
	}
	public int getCauseCode() {
		return causeCode;
	}
	public int getRetryValue() {
		return retryValue;
	}
	public String getReason() {
		return reason;
	}
	/**
	 * The cause code is the number written beside the SipResponse in each table entry, or read
	 * from SipResponse.getCode() in the CAS table and in the fallbacks; retryValue is 0 in every
	 * entry and fallback in this file.
	 */
	private int causeCode;
	private String reason;
	private int retryValue;
	
	/**
	 * Stores its arguments without any check, so a null sipResponse or reason is kept as given and
	 * only shows up when a caller reads it.
	 */
	public SipResponseCode(SipResponse sipResponse, int causeCode, String reason, int retryValue){
		this.sipResponse = sipResponse;
		this.causeCode=causeCode;
		this.reason=reason;
		this.retryValue=retryValue;

	}

	/**
	 * Table for account-query outcomes. Only ACCT_QUERY_SUCCESS gives OK_200 with cause 200; every
	 * other constant gives SERVER_INTERNAL_ERROR with cause 500 and differs only in its reason
	 * text. Several of them reuse the generic SERVER_INTERNAL_ERROR text, so for those the caller
	 * learns nothing beyond the status.
	 */
	public static enum DBRespToSipRespCode{
		ACCT_QUERY_SUCCESS(SipResponse.OK_200,200,"Success",0),
		ACCT_QUERY_INVALID_EVENT(SipResponse.SERVER_INTERNAL_ERROR,500,SERVER_INTERNAL_ERROR,0),
		ACCT_QUERY_INVALID_INPUT_PARAMS(SipResponse.SERVER_INTERNAL_ERROR,500,SERVER_INTERNAL_ERROR,0),
		ACCT_QUERY_PH_NUM_NOT_FOUND(SipResponse.SERVER_INTERNAL_ERROR,500,"Phone number not found",0),
		ACCT_QUERY_MULTIPLE_DOC_WITH_SAME_PH_NUM(SipResponse.SERVER_INTERNAL_ERROR, 500,SERVER_INTERNAL_ERROR, 0),
		ACCT_QUERY_PH_NUM_NOT_ACTIVE(SipResponse.SERVER_INTERNAL_ERROR,500,"PhoneNumber is not active",0),
		ACCT_QUERY_ACCOUNT_NOT_FOUND(SipResponse.SERVER_INTERNAL_ERROR,500, "Account information is not available for this number",0),
		ACCT_QUERY_ACCOUNT_NOT_ACTIVE(SipResponse.SERVER_INTERNAL_ERROR,500, "Account is not active", 0),
		ACCT_QUERY_CALL_SERVICE_NOT_CONFIGURED(SipResponse.SERVER_INTERNAL_ERROR,500, "Application is not configured with phone number", 0),
		ACCT_QUERY_CALL_SERVICE_NOT_ENABLED(SipResponse.SERVER_INTERNAL_ERROR,500, SERVER_INTERNAL_ERROR, 0),
		ACCT_QUERY_DB_SERVICE_ERROR(SipResponse.SERVER_INTERNAL_ERROR, 500,SERVER_INTERNAL_ERROR, 0),
		ACCT_QUERY_UNKNOWN(SipResponse.SERVER_INTERNAL_ERROR, 500,SERVER_INTERNAL_ERROR, 0);

		private SipResponse sipResponse;
		private int causeCode;
		private String reason;
		private int retryValue;
		private DBRespToSipRespCode(SipResponse sipResponse, int causeCode, String reason, int retryValue){
			this.sipResponse = sipResponse;
			this.causeCode=causeCode;
			this.reason=reason;
			this.retryValue=retryValue;

		}

		/**
		 * Exposes the reason field under the name getDescription, matching the accessor name used
		 * by the other nested tables rather than SipResponseCode.getReason.
		 */
		public String getDescription(){
			return reason;
		}

		public int getCauseCode(){
			return causeCode;
		}

		public int getRetryValue(){
			return retryValue;
		}

		public SipResponse getSipResponse(){
			return sipResponse;
		}

		/**
		 * Builds a new SipResponseCode on every call, so callers never share an instance; because
		 * equals is not overridden, two results compare unequal by reference even when their
		 * values match.
		 */
		public SipResponseCode getSipResponseCode() {
			return new SipResponseCode(this.sipResponse, this.causeCode,this.reason,this.retryValue);
		}
		
	}



	/**
	 * Pairs each AccountQueryStatus with the table constant of the same name plus the ACCT_QUERY_
	 * prefix. It returns the enum constant, so callers call getSipResponseCode on it to get the
	 * answer object. Example: PH_NUM_NOT_ACTIVE gives ACCT_QUERY_PH_NUM_NOT_ACTIVE, which yields
	 * SERVER_INTERNAL_ERROR, cause 500, "PhoneNumber is not active". A null argument throws
	 * NullPointerException at the switch.
	 */
	public static DBRespToSipRespCode translateAccountQueryToSipRespCode(CommonServiceConstants.AccountQueryStatus queryStatus){
		switch(queryStatus){
		case SUCCESS:
			return DBRespToSipRespCode.ACCT_QUERY_SUCCESS;
		case INVALID_EVENT:
			return DBRespToSipRespCode.ACCT_QUERY_INVALID_EVENT;
		case INVALID_INPUT_PARAMS:
			return DBRespToSipRespCode.ACCT_QUERY_INVALID_INPUT_PARAMS;
		case PH_NUM_NOT_FOUND:
			return DBRespToSipRespCode.ACCT_QUERY_PH_NUM_NOT_FOUND;
		case MULTIPLE_DOC_WITH_SAME_PH_NUM:
			return DBRespToSipRespCode.ACCT_QUERY_MULTIPLE_DOC_WITH_SAME_PH_NUM;
		case PH_NUM_NOT_ACTIVE:
			return DBRespToSipRespCode.ACCT_QUERY_PH_NUM_NOT_ACTIVE;
		case ACCOUNT_NOT_FOUND:
			return DBRespToSipRespCode.ACCT_QUERY_ACCOUNT_NOT_FOUND;
		case ACCOUNT_NOT_ACTIVE:
			return DBRespToSipRespCode.ACCT_QUERY_ACCOUNT_NOT_ACTIVE;
		case CALL_SERVICE_NOT_CONFIGURED:
			return DBRespToSipRespCode.ACCT_QUERY_CALL_SERVICE_NOT_CONFIGURED;
		case CALL_SERVICE_NOT_ENABLED:
			return DBRespToSipRespCode.ACCT_QUERY_CALL_SERVICE_NOT_ENABLED;
		case DB_SERVICE_ERROR:
			return DBRespToSipRespCode.ACCT_QUERY_DB_SERVICE_ERROR;
		// Any AccountQueryStatus constant without its own case lands here and gets the generic 500
		// entry.
		default:
			return DBRespToSipRespCode.ACCT_QUERY_UNKNOWN;
		}
	}

	/**
	 * Table for miscellaneous call-handling outcomes. Normal endings (execution complete, ML
	 * hangup, bot hangup, call transfer) give OK_200 with cause 200. Media negotiation gives 488
	 * and media-server overload gives 486. Refer timeout, the bot session and bot timeouts, and a
	 * missing clip give 500; every other constant gives SERVICE_UNAVAILABLE with cause 503.
	 */
	public static enum MiscCode{
		MISC_CODE_APP_CREATION_FAILED(SipResponse.SERVICE_UNAVAILABLE,503,APPLICATION_FAILURE,0),
		MISC_CODE_APP_EXECUTION_COMPLETE(SipResponse.OK_200,200,"Application Execution Completed", 0),
		MISC_CODE_MS_CREATION_FAILED(SipResponse.SERVICE_UNAVAILABLE,503,MEDIA_SERVER_FAILURE,0), 
		MISC_CODE_MS_FAILED(SipResponse.SERVICE_UNAVAILABLE,503,MEDIA_SERVER_FAILURE,0), 
		MISC_CODE_BRIDGE_LEGS_FAILED(SipResponse.SERVICE_UNAVAILABLE,503,APPLICATION_FAILURE,0), 
		MISC_CODE_RELEASE_LEG_FAILED(SipResponse.SERVICE_UNAVAILABLE,503,APPLICATION_FAILURE,0), 
		MISC_CODE_ML_HANGUP(SipResponse.OK_200,200,"Application Hangup",0), 
		MISC_CODE_TIMOUT(SipResponse.SERVICE_UNAVAILABLE,503,APPLICATION_FAILURE,0),
		MISC_MEDIA_NOT_ACCEPTABLE(SipResponse.NOT_ACCEPTABLE,488,MEDIA_NEGOTIATION_FAILURE,0),
		MISC_SERVER_BUSY(SipResponse.SERVER_BUSY,486,MS_OUT_OF_RESOURCE,0), 
		MISC_SERVER_INTERNAL_ERROR(SipResponse.SERVICE_UNAVAILABLE,503,APPLICATION_FAILURE,0),
		MISC_PLAY_STOP_TIMEOUT(SipResponse.SERVICE_UNAVAILABLE,503,MEDIA_SERVER_REQUEST_TIMEOUT,0), 
		MISC_DTMF_STOP_TIMEOUT(SipResponse.SERVICE_UNAVAILABLE,503,MEDIA_SERVER_REQUEST_TIMEOUT,0), 
		MISC_SPEECH_STOP_TIMEOUT(SipResponse.SERVICE_UNAVAILABLE,503,MEDIA_SERVER_REQUEST_TIMEOUT,0),
		MISC_CODE_BOT_HANGUP(SipResponse.OK_200,200,"Bot Hangup",0), 
		MISC_REFER_TIMEOUT(SipResponse.SERVER_INTERNAL_ERROR,500,"Call Transfer Failure",0),
		MISC_OOS_REQUEST(SipResponse.SERVICE_UNAVAILABLE, 503, "CAS out of Service", 0),
		MISC_SPEECH_DTMF_STOP_TIMEOUT(SipResponse.SERVICE_UNAVAILABLE,503,MEDIA_SERVER_REQUEST_TIMEOUT,0), 
		MISC_BOT_CREATE_SESSION_TIMEOUT(SipResponse.SERVER_INTERNAL_ERROR,500,BOT_FAILURE,0),
		MISC_BOT_END_SESSION_TIMEOUT(SipResponse.SERVER_INTERNAL_ERROR,500,BOT_FAILURE,0),
		MISC_CODE_APP_FLOW_PARSE_ERROR(SipResponse.SERVICE_UNAVAILABLE, 503, "CAS out of Service", 0),
		MISC_CODE_APP_FLOW_FETCH_ERROR(SipResponse.SERVICE_UNAVAILABLE, 503, "App Flow Error", 0),
		MISC_CODE_CLIP_NOT_FOUND(SipResponse.SERVER_INTERNAL_ERROR, 500, "Play Clip Not Found", 0),
		MISC_CODE_BOT_TIMEOUT(SipResponse.SERVER_INTERNAL_ERROR,500,BOT_FAILURE,0),
		MISC_CODE_APP_FLOW_FETCH_TIMEOUT(SipResponse.SERVICE_UNAVAILABLE, 503, "App Flow Error", 0),
		MISC_CODE_BOT_REJECTED(SipResponse.SERVICE_UNAVAILABLE, 503, "Bot Rejected", 0),
		MISC_CODE_CALL_TRANSFER_FAILED(SipResponse.SERVICE_UNAVAILABLE, 503, "Call Transfer Failed", 0),
		MISC_CODE_CALL_TRANSFER(SipResponse.OK_200, 200, "Call Transfer Success", 0), //2xx 
		MISC_CODE_MS_REQUEST_TIMEOUT(SipResponse.SERVICE_UNAVAILABLE, 503, "MS Request Timeout", 0),
		MISC_SYNC_EVENT_TIMEOUT(SipResponse.SERVICE_UNAVAILABLE, 503, APPLICATION_FAILURE, 0),
		MISC_CODE_BOT_SETTINGS_FETCH_ERROR(SipResponse.SERVICE_UNAVAILABLE,503,APPLICATION_FAILURE,0);

		private SipResponse sipResp;
		private int cause;
		private String reason;
		private int retry;

		private MiscCode(SipResponse sipResp, int cause, String reason, int retryValue){
			this.sipResp = sipResp;
			this.cause=cause;
			this.reason = reason;
			this.retry = retryValue;
		}

		public String getDescription(){
			return reason;
		}

		public int getCauseCode(){
			return cause;
		}

		public int getRetryValue(){
			return retry;
		}

		public SipResponse getSipResponse(){
			return sipResp;
		}

		/**
		 * Like the other tables, returns a new SipResponseCode on each call built from this
		 * constant's four stored values.
		 */
		public SipResponseCode getSipResponseCode() {
			return new SipResponseCode(this.sipResp, this.cause,this.reason,this.retry);
		}
	}

	/**
	 * Each MiscPayload.MiscCode case selects the nested MiscCode constant of the same name and
	 * returns a fresh SipResponseCode from it. Example: MISC_SERVER_BUSY gives SERVER_BUSY, cause
	 * 486, "Ms is out of Resource". A null argument throws NullPointerException at the switch.
	 */
	public static SipResponseCode convertMiscResponseCodeToSipResponse(MiscPayload.MiscCode respCode) {
		SipResponseCode sipRespCode;
		switch(respCode){
		case MISC_MEDIA_NOT_ACCEPTABLE:
			sipRespCode = MiscCode.MISC_MEDIA_NOT_ACCEPTABLE.getSipResponseCode();
			break;
		case MISC_SERVER_BUSY:
			sipRespCode = MiscCode.MISC_SERVER_BUSY.getSipResponseCode();
			break;
		case MISC_CODE_APP_CREATION_FAILED:
			sipRespCode = MiscCode.MISC_CODE_APP_CREATION_FAILED.getSipResponseCode();
			break;
		case MISC_CODE_APP_EXECUTION_COMPLETE:
			sipRespCode = MiscCode.MISC_CODE_APP_EXECUTION_COMPLETE.getSipResponseCode();
			break;
		case MISC_CODE_MS_CREATION_FAILED:
			sipRespCode = MiscCode.MISC_CODE_MS_CREATION_FAILED.getSipResponseCode();
			break;
		case MISC_CODE_MS_FAILED:
			sipRespCode = MiscCode.MISC_CODE_MS_FAILED.getSipResponseCode();
			break;
		case MISC_CODE_BRIDGE_LEGS_FAILED:
			sipRespCode = MiscCode.MISC_CODE_BRIDGE_LEGS_FAILED.getSipResponseCode();
			break;
		case MISC_CODE_RELEASE_LEG_FAILED:
			sipRespCode = MiscCode.MISC_CODE_RELEASE_LEG_FAILED.getSipResponseCode();
			break;
		case MISC_CODE_ML_HANGUP:
			sipRespCode = MiscCode.MISC_CODE_ML_HANGUP.getSipResponseCode();
			break;
		case MISC_CODE_TIMOUT:
			sipRespCode = MiscCode.MISC_CODE_TIMOUT.getSipResponseCode();
			break;
		case MISC_SERVER_INTERNAL_ERROR:
			sipRespCode = MiscCode.MISC_SERVER_INTERNAL_ERROR.getSipResponseCode();
			break;
		case MISC_PLAY_STOP_TIMEOUT:
			sipRespCode = MiscCode.MISC_PLAY_STOP_TIMEOUT.getSipResponseCode();
			break;
		case MISC_DTMF_STOP_TIMEOUT:
			sipRespCode = MiscCode.MISC_DTMF_STOP_TIMEOUT.getSipResponseCode();
			break;
		case MISC_SPEECH_STOP_TIMEOUT:
			sipRespCode = MiscCode.MISC_SPEECH_STOP_TIMEOUT.getSipResponseCode();
			break;
		case MISC_CODE_BOT_HANGUP:
			sipRespCode = MiscCode.MISC_CODE_BOT_HANGUP.getSipResponseCode();
			break;
		case MISC_REFER_TIMEOUT:
			sipRespCode = MiscCode.MISC_REFER_TIMEOUT.getSipResponseCode();
			break;
		case MISC_OOS_REQUEST:
			sipRespCode = MiscCode.MISC_OOS_REQUEST.getSipResponseCode();
			break;
		case MISC_SPEECH_DTMF_STOP_TIMEOUT:
			sipRespCode = MiscCode.MISC_SPEECH_DTMF_STOP_TIMEOUT.getSipResponseCode();
			break;
		case MISC_BOT_CREATE_SESSION_TIMEOUT:
			sipRespCode = MiscCode.MISC_BOT_CREATE_SESSION_TIMEOUT.getSipResponseCode();
			break;
		case MISC_BOT_END_SESSION_TIMEOUT:
			sipRespCode = MiscCode.MISC_BOT_END_SESSION_TIMEOUT.getSipResponseCode();
			break;
		case MISC_SYNC_EVENT_TIMEOUT:
			sipRespCode = MiscCode.MISC_SYNC_EVENT_TIMEOUT.getSipResponseCode();
			break;
		case MISC_CODE_APP_FLOW_PARSE_ERROR:
			sipRespCode = MiscCode.MISC_CODE_APP_FLOW_PARSE_ERROR.getSipResponseCode();
			break;
		case MISC_CODE_APP_FLOW_FETCH_ERROR:
			sipRespCode = MiscCode.MISC_CODE_APP_FLOW_FETCH_ERROR.getSipResponseCode();
			break;
		case MISC_CODE_CLIP_NOT_FOUND:
			sipRespCode = MiscCode.MISC_CODE_CLIP_NOT_FOUND.getSipResponseCode();
			break;
		case MISC_CODE_BOT_TIMEOUT:
			sipRespCode = MiscCode.MISC_CODE_BOT_TIMEOUT.getSipResponseCode();
			break;
		case MISC_CODE_APP_FLOW_FETCH_TIMEOUT:
			sipRespCode = MiscCode.MISC_CODE_APP_FLOW_FETCH_TIMEOUT.getSipResponseCode();
			break;
		case MISC_CODE_BOT_REJECTED:
			sipRespCode = MiscCode.MISC_CODE_BOT_REJECTED.getSipResponseCode();
			break;
		case MISC_CODE_CALL_TRANSFER_FAILED:
			sipRespCode = MiscCode.MISC_CODE_CALL_TRANSFER_FAILED.getSipResponseCode();
			break;
		case MISC_CODE_CALL_TRANSFER:
			sipRespCode = MiscCode.MISC_CODE_CALL_TRANSFER.getSipResponseCode();
			break;
		case MISC_CODE_MS_REQUEST_TIMEOUT:
			sipRespCode = MiscCode.MISC_CODE_MS_REQUEST_TIMEOUT.getSipResponseCode();
			break;
		// The one case whose names differ: the payload's MISC_CODE_BOT_SETTINGS_FETCH_FAILED is
		// answered by the local MISC_CODE_BOT_SETTINGS_FETCH_ERROR, which gives 503 with the
		// application-failure text.
		case MISC_CODE_BOT_SETTINGS_FETCH_FAILED:
			sipRespCode = MiscCode.MISC_CODE_BOT_SETTINGS_FETCH_ERROR.getSipResponseCode();
			break;
		default:
			// For codes without a case, the answer is built from SipResponse.SERVICE_UNAVAILABLE's
			// own getCode and getMessage, so its cause and text come from that enum rather than
			// from a table here.
			sipRespCode = new SipResponseCode(SipResponse.SERVICE_UNAVAILABLE,SipResponse.SERVICE_UNAVAILABLE.getCode(),SipResponse.SERVICE_UNAVAILABLE.getMessage(),0);
		}
		return sipRespCode;
	}

	/**
	 * Single entry point that picks a converter by runtime type. The three accepted types are
	 * distinct enums, so no value can match two branches and the order of the checks does not
	 * change the result. A null argument or any other type returns null, so callers must check the
	 * result. A shared ResponseCode is routed through convertCasResponseCodeSipResponse, the
	 * nested ResponseCode table, and not through translateCasToSipRespCode.
	 */
	public static SipResponseCode getSipResponseCode(Object respCode) {
		if (respCode instanceof CommonServiceConstants.AccountQueryStatus) {
			return translateAccountQueryToSipRespCode((CommonServiceConstants.AccountQueryStatus) respCode).getSipResponseCode();
		} else if (respCode instanceof MiscPayload.MiscCode) {
			return convertMiscResponseCodeToSipResponse((MiscPayload.MiscCode) respCode);
		} else if (respCode instanceof com.brilanex.cpaas.commons.ResponseCode) {
			return convertCasResponseCodeSipResponse((com.brilanex.cpaas.commons.ResponseCode) respCode);
		} else {
			return null;
		}

	}

	/**
	 * Second table keyed by the shared ResponseCode, with six constants. Cause codes are read from
	 * SipResponse.getCode(), so they follow whatever that enum holds. Its texts differ from the
	 * nested ResponseCode table: a failed response here reads "Account Query Failure", while the
	 * nested table reports media-server failure.
	 */
	public static enum CASRespToSipRespCode {
		CAS_RESPONSE_RINGING(SipResponse.RINGING,SipResponse.RINGING.getCode(),"Ringing", 0),
		CAS_RESPONSE_SUCCESS(SipResponse.OK_200,SipResponse.OK_200.getCode(),"", 0), 
		CAS_RESPONSE_FAILED(SipResponse.SERVICE_UNAVAILABLE,SipResponse.SERVICE_UNAVAILABLE.getCode(),ACCOUNT_QUERY_FAILURE, 0),
		CAS_RESPONSE_ML_FETCH_FAILED(SipResponse.SERVICE_UNAVAILABLE,SipResponse.SERVICE_UNAVAILABLE.getCode(),"ML Not Found", 0), 
		CAS_RESPONSE_ML_PARSE_FAILED(SipResponse.SERVICE_UNAVAILABLE,SipResponse.SERVICE_UNAVAILABLE.getCode(),"ML Error", 0), 
		CAS_UNKNOWN(SipResponse.SERVICE_UNAVAILABLE,SipResponse.SERVICE_UNAVAILABLE.getCode(),SERVER_INTERNAL_ERROR,0);

		private String description;
		private SipResponse sipResponse;
		private int causeCode;
		private int retryValue;

		private CASRespToSipRespCode(SipResponse sipResponse, int causeCode, String description, int retryValue) {
			this.sipResponse =  sipResponse;
			this.description = description;
			this.causeCode = causeCode;
			this.retryValue = retryValue;
		}

		public String getDescription() {
			return description;
		}

		public SipResponse getSipResponse() {
			return this.sipResponse;
		}

		public int getCauseCode() {
			return causeCode;
		}

		public int getRetryValue() {
			return retryValue;
		}

		public SipResponseCode getSipResponseCode() {
			return new SipResponseCode(this.sipResponse, this.causeCode,this.description,this.retryValue);
		}

	}

	/**
	 * Handles five shared constants and copies each field through the getters into a new
	 * SipResponseCode, which gives the same values as calling getSipResponseCode on that constant.
	 * Every other shared constant, for example SERVER_BUSY or NOTIFY_OK_200, gets CAS_UNKNOWN:
	 * SERVICE_UNAVAILABLE with the internal-error text. A null argument throws
	 * NullPointerException at the switch.
	 */
	public static SipResponseCode translateCasToSipRespCode (com.brilanex.cpaas.commons.ResponseCode respCode){
		switch (respCode) {
		case RESPONSE_RINGING:
			return new SipResponseCode(CASRespToSipRespCode.CAS_RESPONSE_RINGING.getSipResponse(),
					CASRespToSipRespCode.CAS_RESPONSE_RINGING.getCauseCode(),
					CASRespToSipRespCode.CAS_RESPONSE_RINGING.getDescription(),
					CASRespToSipRespCode.CAS_RESPONSE_RINGING.getRetryValue());
		case RESPONSE_SUCCESS:
			return new SipResponseCode(CASRespToSipRespCode.CAS_RESPONSE_SUCCESS.getSipResponse(),
					CASRespToSipRespCode.CAS_RESPONSE_SUCCESS.getCauseCode(),
					CASRespToSipRespCode.CAS_RESPONSE_SUCCESS.getDescription(),
					CASRespToSipRespCode.CAS_RESPONSE_SUCCESS.getRetryValue());
		case RESPONSE_FAILED:
			return new SipResponseCode(CASRespToSipRespCode.CAS_RESPONSE_FAILED.getSipResponse(),
					CASRespToSipRespCode.CAS_RESPONSE_FAILED.getCauseCode(),
					CASRespToSipRespCode.CAS_RESPONSE_FAILED.getDescription(),
					CASRespToSipRespCode.CAS_RESPONSE_FAILED.getRetryValue());
		case RESPONSE_ML_FETCH_FAILED:
			return new SipResponseCode(CASRespToSipRespCode.CAS_RESPONSE_ML_FETCH_FAILED.getSipResponse(),
					CASRespToSipRespCode.CAS_RESPONSE_ML_FETCH_FAILED.getCauseCode(),
					CASRespToSipRespCode.CAS_RESPONSE_ML_FETCH_FAILED.getDescription(),
					CASRespToSipRespCode.CAS_RESPONSE_ML_FETCH_FAILED.getRetryValue());

		case RESPONSE_ML_PARSE_FAILED:
			return new SipResponseCode(CASRespToSipRespCode.CAS_RESPONSE_ML_PARSE_FAILED.getSipResponse(),
					CASRespToSipRespCode.CAS_RESPONSE_ML_PARSE_FAILED.getCauseCode(),
					CASRespToSipRespCode.CAS_RESPONSE_ML_PARSE_FAILED.getDescription(),
					CASRespToSipRespCode.CAS_RESPONSE_ML_PARSE_FAILED.getRetryValue());

		default:
			return new SipResponseCode(CASRespToSipRespCode.CAS_UNKNOWN.getSipResponse(),
					CASRespToSipRespCode.CAS_UNKNOWN.getCauseCode(),
					CASRespToSipRespCode.CAS_UNKNOWN.getDescription(),
					CASRespToSipRespCode.CAS_UNKNOWN.getRetryValue());

		}
	}
	
	
	
	/**
	 * Reduces a MiscPayload code to a short terminate reason. Media-negotiation, busy and
	 * media-server failures give MS_ERROR; execution complete and ML hangup give ML_HANGUP; the
	 * general, play, DTMF, speech-stop and refer timeouts give TIMEOUT; bot hangup gets its own
	 * text. Codes without a case, such as MISC_SPEECH_DTMF_STOP_TIMEOUT or MISC_CODE_BOT_TIMEOUT,
	 * keep the initial value, so the result is never null for a non-null argument.
	 */
	public static String convertMiscResponseCodeToTerminateReason(MiscPayload.MiscCode respCode) {
		// This starting value serves as the fallback, because the default branch below leaves it
		// unchanged.
		String reason = "CAS_INTERNAL_ERROR ";
		switch(respCode){
		case MISC_MEDIA_NOT_ACCEPTABLE:
			reason="MS_ERROR";
			break;
		case MISC_SERVER_BUSY:
			reason="MS_ERROR";
			break;
		case MISC_CODE_APP_EXECUTION_COMPLETE:
			reason="ML_HANGUP";
			break;
		case MISC_CODE_MS_CREATION_FAILED:
			reason="MS_ERROR";
			break;
		case MISC_CODE_MS_FAILED:
			reason="MS_ERROR";
			break;
		case MISC_CODE_ML_HANGUP:
			reason="ML_HANGUP";
			break;
		case MISC_CODE_TIMOUT:
			reason="TIMEOUT";
			break;
		case MISC_PLAY_STOP_TIMEOUT:
			reason="TIMEOUT";
			break;
		case MISC_DTMF_STOP_TIMEOUT:
			reason="TIMEOUT";
			break;
		case MISC_SPEECH_STOP_TIMEOUT:
			reason="TIMEOUT";
			break;
		case MISC_CODE_BOT_HANGUP:
			reason="Bot Initiated Hang Up";
			break;
		case MISC_REFER_TIMEOUT:
			reason="TIMEOUT";
			break;
		default:
			break;
		}
		return reason;
	}
	
	
	/**
	 * The case labels are constants of com.brilanex.cpaas.commons.ResponseCode. The unqualified
	 * ResponseCode in the case bodies is the nested enum declared below. Both enums must keep
	 * matching constant names for the mapping to stay one to one.
	 */
	public static SipResponseCode convertCasResponseCodeSipResponse(com.brilanex.cpaas.commons.ResponseCode respCode) {
		// Every constant of the nested ResponseCode is reached by exactly one case, so the nested
		// table decides the answer for all of them. Example: USER_BUSY gives SERVICE_UNAVAILABLE,
		// cause 503, internal-error text, not the 486 that SERVER_BUSY gives.
		SipResponseCode sipRespCode;
		switch(respCode){
			case RESPONSE_RINGING:
				sipRespCode = ResponseCode.RESPONSE_RINGING.getSipResponseCode();
				break;
			case RESPONSE_SUCCESS:
				sipRespCode = ResponseCode.RESPONSE_SUCCESS.getSipResponseCode();
				break;
			case RESPONSE_FAILED:
				sipRespCode = ResponseCode.RESPONSE_FAILED.getSipResponseCode();
				break;
			case RESPONSE_ML_FETCH_FAILED:
				sipRespCode = ResponseCode.RESPONSE_ML_FETCH_FAILED.getSipResponseCode();
				break;
			case RESPONSE_ML_PARSE_FAILED:
				sipRespCode = ResponseCode.RESPONSE_ML_PARSE_FAILED.getSipResponseCode();
				break;
			case RESPONSE_SESSION_IN_PROGRESS:
				sipRespCode = ResponseCode.RESPONSE_SESSION_IN_PROGRESS.getSipResponseCode();
				break;
			case MEDIA_NOT_ACCEPTABLE:
				sipRespCode = ResponseCode.MEDIA_NOT_ACCEPTABLE.getSipResponseCode();
				break;
			case SERVER_BUSY:
				sipRespCode = ResponseCode.SERVER_BUSY.getSipResponseCode();
				break;
			case PLAY_FAILED:
				sipRespCode = ResponseCode.PLAY_FAILED.getSipResponseCode();
				break;
			case CLIP_NOT_FOUND:
				sipRespCode =  ResponseCode.CLIP_NOT_FOUND.getSipResponseCode();
				break;
			case GATHER_FAILED:
				sipRespCode =  ResponseCode.GATHER_FAILED.getSipResponseCode();
				break;
			case CREATE_MS_TIMEOUT:
				sipRespCode = ResponseCode.CREATE_MS_TIMEOUT.getSipResponseCode();
				break;
			case ML_FETCH_TIMEOUT:
				sipRespCode = ResponseCode.ML_FETCH_TIMEOUT.getSipResponseCode();
				break;
			case RECONFIG_MS_TIMEOUT:
				sipRespCode = ResponseCode.RECONFIG_MS_TIMEOUT.getSipResponseCode();
				break;
			case USER_BUSY:
				sipRespCode = ResponseCode.USER_BUSY.getSipResponseCode();
				break; 
			case REFER_ACCEPTED:
				sipRespCode = ResponseCode.REFER_ACCEPTED.getSipResponseCode();
				break; 
			case REFER_REJECTED:
				sipRespCode = ResponseCode.REFER_REJECTED.getSipResponseCode();
				break;
			case NOTIFY_TRYING:
				sipRespCode = ResponseCode.NOTIFY_TRYING.getSipResponseCode();
				break;
			case NOTIFY_RINGING:
				sipRespCode = ResponseCode.NOTIFY_RINGING.getSipResponseCode();
				break;
			case NOTIFY_SESSION_PROGRESS:
				sipRespCode = ResponseCode.NOTIFY_SESSION_PROGRESS.getSipResponseCode();
				break;
			case NOTIFY_OK_200:
				sipRespCode = ResponseCode.NOTIFY_OK_200.getSipResponseCode();
				break;
			case NOTIFY_FAIL:
				sipRespCode = ResponseCode.NOTIFY_FAIL.getSipResponseCode();
				break;
			case BOT_SETTINGS_FETCH_FAILED:
				sipRespCode = ResponseCode.BOT_SETTINGS_FETCH_FAILED.getSipResponseCode();
				break;
			case INVALID_FLOW_TYPE:
				sipRespCode = ResponseCode.INVALID_FLOW_TYPE.getSipResponseCode();
				break;
			case CALL_SERVICE_NOT_FOUND:
				sipRespCode = ResponseCode.CALL_SERVICE_NOT_FOUND.getSipResponseCode();
				break;
			// Shared constants without a case get the same SERVICE_UNAVAILABLE fallback as the
			// miscellaneous converter, with cause and text taken from SipResponse.
			default:
				sipRespCode = new SipResponseCode(SipResponse.SERVICE_UNAVAILABLE,SipResponse.SERVICE_UNAVAILABLE.getCode(),SipResponse.SERVICE_UNAVAILABLE.getMessage(),0);
				break;
			}
		return sipRespCode;
	}
	
	
	/**
	 * The shared ResponseCode is always written fully qualified in this file, so the plain name
	 * ResponseCode means this nested table. Provisional answers use TRYING 100, RINGING 180 and
	 * SESSION_PROGRESS 183; the NOTIFY_ constants carry those codes and 200 or 503 for transfer
	 * notifications. The remaining failures use 503, 500, 488 or 486.
	 */
	public static enum ResponseCode {
		//1xx and 2xx
		RESPONSE_SESSION_IN_PROGRESS(SipResponse.SESSION_PROGRESS,183,"Session In Progress", 0), 
		RESPONSE_RINGING(SipResponse.RINGING,180,"Ringing", 0), 
		RESPONSE_SUCCESS(SipResponse.OK_200,200,"", 0),
		//503
		RESPONSE_FAILED(SipResponse.SERVICE_UNAVAILABLE, 503,MEDIA_SERVER_FAILURE, 0), 
		RESPONSE_ML_FETCH_FAILED(SipResponse.SERVICE_UNAVAILABLE, 503,APP_FLOW_ERROR, 0),
		RESPONSE_ML_PARSE_FAILED(SipResponse.SERVICE_UNAVAILABLE, 503,APP_FLOW_ERROR, 0), 
		PLAY_FAILED(SipResponse.SERVICE_UNAVAILABLE, 503,SERVER_INTERNAL_ERROR, 0),
		CLIP_NOT_FOUND(SipResponse.SERVER_INTERNAL_ERROR, 500,"Play clip not found", 0),
		GATHER_FAILED(SipResponse.SERVICE_UNAVAILABLE, 503,SERVER_INTERNAL_ERROR, 0),
		CREATE_MS_TIMEOUT(SipResponse.SERVICE_UNAVAILABLE, 503,MEDIA_SERVER_FAILURE, 0),
		ML_FETCH_TIMEOUT(SipResponse.SERVICE_UNAVAILABLE, 503,APP_FLOW_ERROR, 0),
		RECONFIG_MS_TIMEOUT(SipResponse.SERVICE_UNAVAILABLE, 503,MEDIA_SERVER_FAILURE, 0),
		//488
		MEDIA_NOT_ACCEPTABLE(SipResponse.NOT_ACCEPTABLE, 488,MEDIA_NEGOTIATION_FAILURE, 0), 
		//486
		SERVER_BUSY (SipResponse.SERVER_BUSY,486,MS_OUT_OF_RESOURCE, 0),
		//503
		USER_BUSY(SipResponse.SERVICE_UNAVAILABLE,503,SERVER_INTERNAL_ERROR, 0), 
		REFER_ACCEPTED(SipResponse.OK_200, 200, "Refer Accepted", 0),
		REFER_REJECTED(SipResponse.SERVICE_UNAVAILABLE, 503, "Refer Rejected", 0),
		NOTIFY_TRYING(SipResponse.TRYING,100,"Notify Trying",0),
		NOTIFY_RINGING(SipResponse.RINGING,180,"Notify Ringing",0),
		NOTIFY_SESSION_PROGRESS(SipResponse.SESSION_PROGRESS,183,"Notify Session Progress",0),
		NOTIFY_OK_200(SipResponse.OK_200,200,"Notify 200 OK",0),
		NOTIFY_FAIL(SipResponse.SERVICE_UNAVAILABLE,503,"Notify non 2XX",0),
		BOT_SETTINGS_FETCH_FAILED(SipResponse.SERVICE_UNAVAILABLE, 503,APP_FLOW_ERROR, 0),
		INVALID_FLOW_TYPE(SipResponse.SERVICE_UNAVAILABLE, 503,APP_FLOW_ERROR, 0),
		CALL_SERVICE_NOT_FOUND(SipResponse.SERVICE_UNAVAILABLE, 503,APP_FLOW_ERROR, 0);

		private String description;
		private int causeCode;
		private SipResponse sipResponse;
		private int retryValue;

		private ResponseCode(SipResponse sipResponse, int causeCode, String description, int retryValue) {
			this.causeCode = causeCode;
			this.description = description;
			this.sipResponse = sipResponse;
			this.retryValue = retryValue;
		}

		public SipResponse getSipResponse() {
			return sipResponse;
		}

		public int getRetryValue() {
			return retryValue;
		}

		public String getDescription() {
			return description;
		}

		public int getCauseCode() {
			return causeCode;
		}
		
		
		/**
		 * Returns a fresh SipResponseCode per call, as the other tables do, so callers may hold
		 * the result without affecting anyone else.
		 */
		public SipResponseCode getSipResponseCode() {
			return new SipResponseCode(this.sipResponse, this.causeCode,this.description,this.retryValue);
		}

	}
	

	/**
	 * Returns a nested ResponseCode constant rather than a SipResponseCode. Shared constants
	 * without a case, such as RESPONSE_RINGING, REFER_ACCEPTED, the NOTIFY_ constants,
	 * INVALID_FLOW_TYPE and CALL_SERVICE_NOT_FOUND, fall to RESPONSE_FAILED (503, media-server
	 * failure text). As a result, RESPONSE_SUCCESS and RESPONSE_SESSION_IN_PROGRESS are the only
	 * non-failure results. A null argument throws NullPointerException at the switch.
	 */
	public static ResponseCode getSipResponseCodeVersionForFailureForResponseCode(
			com.brilanex.cpaas.commons.ResponseCode responseCode) {
		switch (responseCode) {
		case RESPONSE_SUCCESS:
			return ResponseCode.RESPONSE_SUCCESS;
		case RESPONSE_FAILED:
			return ResponseCode.RESPONSE_FAILED;
		case RESPONSE_ML_FETCH_FAILED:
			return ResponseCode.RESPONSE_ML_FETCH_FAILED;
		case RESPONSE_ML_PARSE_FAILED:
			return ResponseCode.RESPONSE_ML_PARSE_FAILED;
		case RESPONSE_SESSION_IN_PROGRESS:
			return ResponseCode.RESPONSE_SESSION_IN_PROGRESS;
		case MEDIA_NOT_ACCEPTABLE:
			return ResponseCode.MEDIA_NOT_ACCEPTABLE;
		case SERVER_BUSY:
			return ResponseCode.SERVER_BUSY;
		case PLAY_FAILED:
			return ResponseCode.PLAY_FAILED;
		case CLIP_NOT_FOUND:
			return ResponseCode.CLIP_NOT_FOUND;
		case GATHER_FAILED:
			return ResponseCode.GATHER_FAILED;
		case CREATE_MS_TIMEOUT:
			return ResponseCode.CREATE_MS_TIMEOUT;
		case ML_FETCH_TIMEOUT:
			return ResponseCode.ML_FETCH_TIMEOUT;
		case RECONFIG_MS_TIMEOUT:
			return ResponseCode.RECONFIG_MS_TIMEOUT;
		case USER_BUSY:
			return ResponseCode.USER_BUSY;
		case REFER_REJECTED:
			return ResponseCode.REFER_REJECTED;
		case BOT_SETTINGS_FETCH_FAILED:
			return ResponseCode.BOT_SETTINGS_FETCH_FAILED;
		
		default:
			return ResponseCode.RESPONSE_FAILED;
		}
	}	
	
	/**
	 * Turns an app-flow error into a MiscPayload code, which convertMiscResponseCodeToSipResponse
	 * and the terminate-reason helper can then map further. Example: MS_BRIDGE_FAILED gives
	 * MISC_CODE_BRIDGE_LEGS_FAILED, then 503 "Application Failure"; CALL_TRANSFER gives
	 * MISC_CODE_CALL_TRANSFER, then 200. Both a null argument and an unlisted error give
	 * MISC_CODE_ML_HANGUP, which in turn yields 200 "Application Hangup" and the terminate reason
	 * ML_HANGUP.
	 */
	public static MiscPayload.MiscCode convertAppFlowErrorToMiscCode(CallFlowError.AppFlowError appFlowError) {
		// Checked before the switch because switching on a null enum would throw
		// NullPointerException instead of returning the hangup code.
		if (null == appFlowError)
			return MiscPayload.MiscCode.MISC_CODE_ML_HANGUP;
		switch (appFlowError) {
		case BOT_CREATE_SESSION_RESPONSE_TIMEOUT:
			return MiscPayload.MiscCode.MISC_BOT_CREATE_SESSION_TIMEOUT;
		case BOT_END_SESSION_RESPONSE_TIMEOUT:
			return MiscPayload.MiscCode.MISC_BOT_END_SESSION_TIMEOUT;
		case MS_CREATION_FAILED:
			return MiscPayload.MiscCode.MISC_CODE_MS_CREATION_FAILED;
		case MS_FAILED:
			return MiscPayload.MiscCode.MISC_CODE_MS_FAILED;
		case APP_FLOW_PARSE_ERROR:
			return MiscPayload.MiscCode.MISC_CODE_APP_FLOW_PARSE_ERROR;
		case APP_FLOW_FETCH_ERROR:
			return MiscPayload.MiscCode.MISC_CODE_APP_FLOW_FETCH_ERROR;
		case CLIP_NOT_FOUND:
			return MiscPayload.MiscCode.MISC_CODE_CLIP_NOT_FOUND;
		case BOT_TIMEOUT:
			return MiscPayload.MiscCode.MISC_CODE_BOT_TIMEOUT;
		case APP_FLOW_FETCH_TIMEOUT:
			return MiscPayload.MiscCode.MISC_CODE_APP_FLOW_FETCH_TIMEOUT;
		case BOT_REJECTED:
			return MiscPayload.MiscCode.MISC_CODE_BOT_REJECTED;
		case CALL_TRANSFER_FAILED:
			return MiscPayload.MiscCode.MISC_CODE_CALL_TRANSFER_FAILED;
		case MS_BRIDGE_FAILED:
			return MiscPayload.MiscCode.MISC_CODE_BRIDGE_LEGS_FAILED;
		case CALL_TRANSFER:
			return MiscPayload.MiscCode.MISC_CODE_CALL_TRANSFER;
		case APP_FLOW_BOT_SETTINGS_FETCH_ERROR:
			return MiscPayload.MiscCode.MISC_CODE_BOT_SETTINGS_FETCH_FAILED;
		// Unlisted errors leave the switch here and reach the same hangup return as a null
		// argument.
		default:
			break;
		}
		return MiscPayload.MiscCode.MISC_CODE_ML_HANGUP;
	}	
}

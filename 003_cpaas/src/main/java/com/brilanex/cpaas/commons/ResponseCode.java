package com.brilanex.cpaas.commons;

import com.brilanex.cpaas.cas.commons.constant.SipResponseCode;

/**
 * Response codes of the call server. Each constant has the name of one SipResponseCode.ResponseCode
 * constant, which holds its SIP response and description.
 */
public enum ResponseCode {
    RESPONSE_SESSION_IN_PROGRESS,
    RESPONSE_RINGING,
    RESPONSE_SUCCESS,
    RESPONSE_FAILED,
    RESPONSE_ML_FETCH_FAILED,
    RESPONSE_ML_PARSE_FAILED,
    PLAY_FAILED,
    CLIP_NOT_FOUND,
    GATHER_FAILED,
    CREATE_MS_TIMEOUT,
    ML_FETCH_TIMEOUT,
    RECONFIG_MS_TIMEOUT,
    MEDIA_NOT_ACCEPTABLE,
    SERVER_BUSY,
    USER_BUSY,
    REFER_ACCEPTED,
    REFER_REJECTED,
    NOTIFY_TRYING,
    NOTIFY_RINGING,
    NOTIFY_SESSION_PROGRESS,
    NOTIFY_OK_200,
    NOTIFY_FAIL,
    BOT_SETTINGS_FETCH_FAILED,
    INVALID_FLOW_TYPE,
    CALL_SERVICE_NOT_FOUND;

    public String getDescription() {
        return SipResponseCode.ResponseCode.valueOf(name()).getDescription();
    }
}

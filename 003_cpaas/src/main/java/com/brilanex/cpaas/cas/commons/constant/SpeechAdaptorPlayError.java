/*
 * Lists the prompt-playback outcomes, from full, barged and partial completion to termination and
 * server, connection, timeout, authentication, overload and general failures. Each constant keeps
 * a fixed end value string that getPlayEndValue returns.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum SpeechAdaptorPlayError {
	PLAY_COMPLETE("PlayComplete"),
	PLAY_COMPLETE_BARGED("PlayBarge"),
	PLAY_COMPLETE_PARTIAL("PlayCompletePartial"),
	PLAY_TERMINATED("PlayTerminated"),
	SERVER_ERROR("PlaySpeechServerError"),
	INTERNAL_ERROR("PlayInternalError"),
	CONNECTION_ERROR("PlayConnectionError"),
	TIMEOUT_ERROR("PlayTimeoutError"),
	SERVER_AUTHENTICATION_ERROR("PlayAuthError"),
	SERVER_OVERLOAD_ERROR("PlayOverloadError"),
	PLAY_ERROR_NONE("PlayNone"),
	PLAY_FAILED("PlayFailed");
	
	/**
	 * Differs from the constant name in places: PLAY_COMPLETE_BARGED yields "PlayBarge", so match
	 * on this value rather than name().
	 */
	private String playEndValue;

	private SpeechAdaptorPlayError(String playEndValue) {
		this.playEndValue = playEndValue;
	}

	/**
	 * @return the playEndValue
	 */
	public String getPlayEndValue() {
		return playEndValue;
	}
}

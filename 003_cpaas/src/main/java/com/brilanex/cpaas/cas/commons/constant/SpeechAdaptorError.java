/*
 * Lists the speech-recognition outcomes, from a match through no-input and no-match to server,
 * connection, timeout, authentication, overload, translation and general failures. Each constant
 * carries a fixed end value string, set once by the private constructor and returned by
 * getSpeechEndValue.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum SpeechAdaptorError {
	SPEECH_MATCH("InputSpeech"),
	NO_INPUT_TIMEOUT("NoInput"),
	SPEECH_NO_MATCH("SpeechNoMatch"),
	SPEECH_TERMINATED("SpeechTerminated"),
	SERVER_ERROR("SpeechServerError"),
	INTERNAL_ERROR("SpeechInternalError"),
	CONNECTION_ERROR("SpeechConnectionError"),
	TIMEOUT_ERROR("SpeechTimeoutError"),
	SERVER_AUTHENTICATION_ERROR("SpeechAuthError"),
	SERVER_OVERLOAD_ERROR("SpeechOverloadError"),
	RECOGNITION_TIMEOUT("SpeechRecognitionTimeout"),
	RECOGNITION_CANCEL_ERROR("SpeechRecognitionCancelTimeout"),
	TRANSLATION_ERROR("SpeechTranslationError"),
	SPEECH_ERROR_NONE("SpeechNone"),
	SPEECH_FAILED("SpeechFailed");
	
	/**
	 * The end value does not always echo the constant name: SPEECH_MATCH gives "InputSpeech" and
	 * RECOGNITION_CANCEL_ERROR gives "SpeechRecognitionCancelTimeout", so string comparisons must
	 * use this value, not name().
	 */
	private String speechEndValue;
	
	private SpeechAdaptorError(String speechEndValue) {
		this.speechEndValue = speechEndValue;
	}

	/**
	 * @return the speechEndValue
	 */
	public String getSpeechEndValue() {
		return speechEndValue;
	}
}

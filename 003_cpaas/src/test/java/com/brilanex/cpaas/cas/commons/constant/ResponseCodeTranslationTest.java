/*
 * Tests the code translations of ResponseCodeMatch and SipResponseCode. Cipango status numbers
 * become SipResponse values. ResponseCode and SipResponse convert in both directions, with
 * fallback values where no match exists. Each ResponseCode must agree with the
 * SipResponseCode.ResponseCode entry of the same name. Account-query and misc codes become a SIP
 * response, cause code and reason, and misc codes also become CDR terminate reasons.
 */
package com.brilanex.cpaas.cas.commons.constant;

import static org.assertj.core.api.Assertions.assertThat;

import com.brilanex.cpaas.cas.commons.payload.MiscPayload;
import com.brilanex.cpaas.commons.ResponseCode;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.EnumSource;
import org.junit.jupiter.params.provider.MethodSource;

class ResponseCodeTranslationTest {

    /**
     * Rows: 180 gives RINGING and 181 gives TRYING, while 404 gives SERVICE_UNAVAILABLE rather
     * than a not-found response.
     */
    @ParameterizedTest
    @CsvSource({"180, RINGING", "181, TRYING", "404, SERVICE_UNAVAILABLE"})
    void cipangoStatusBecomesSipResponse(int status, SipResponse expected) {
        assertThat(ResponseCodeMatch.convertCipangoSipResponseToCasSipResponseCode(status)).isEqualTo(expected);
    }

    @Test
    void casAndSipResponsesTranslateBothWaysWithFailureDefaults() {
        assertThat(ResponseCodeMatch.convertCasResponseCodeSipResponse(ResponseCode.SERVER_BUSY))
                .isEqualTo(SipResponse.SERVER_BUSY);
        // The two directions are not inverses. SESSION_PROGRESS maps to
        // RESPONSE_SESSION_IN_PROGRESS, but RESPONSE_SESSION_IN_PROGRESS maps back to
        // SERVICE_UNAVAILABLE. TRYING has no call-server code and yields RESPONSE_FAILED.
        assertThat(ResponseCodeMatch.convertCasResponseCodeSipResponse(ResponseCode.RESPONSE_SESSION_IN_PROGRESS))
                .isEqualTo(SipResponse.SERVICE_UNAVAILABLE);
        assertThat(ResponseCodeMatch.convertSipResponseCodeToCasResponse(SipResponse.SESSION_PROGRESS))
                .isEqualTo(ResponseCode.RESPONSE_SESSION_IN_PROGRESS);
        assertThat(ResponseCodeMatch.convertSipResponseCodeToCasResponse(SipResponse.TRYING))
                .isEqualTo(ResponseCode.RESPONSE_FAILED);
    }

    /** Every call-server code must take the table entry of the same name. */
    @ParameterizedTest
    @EnumSource(ResponseCode.class)
    void casCodeTakesTheSipEntryOfTheSameName(ResponseCode code) {
        // valueOf throws IllegalArgumentException when a ResponseCode constant has no entry of the
        // same name, so adding a constant to one enum but not the other fails here.
        SipResponseCode.ResponseCode entry = SipResponseCode.ResponseCode.valueOf(code.name());
        SipResponseCode actual = SipResponseCode.getSipResponseCode(code);
        assertThat(actual.getSipResponse()).isEqualTo(entry.getSipResponse());
        assertThat(actual.getCauseCode()).isEqualTo(entry.getCauseCode());
        // The reason returned for a ResponseCode is the entry's description text.
        assertThat(actual.getReason()).isEqualTo(entry.getDescription());
    }

    /**
     * getSipResponseCode takes Object, so account-query and misc codes go through the same method.
     * Each row gives the code, the SIP response, the cause code and the reason. The cause code
     * follows the response, for example 503 with SERVICE_UNAVAILABLE, and BOT_HANGUP ends normally
     * with OK_200 and 200.
     */
    static Stream<Arguments> otherCodes() {
        return Stream.of(
                Arguments.of(CommonServiceConstants.AccountQueryStatus.PH_NUM_NOT_FOUND,
                        SipResponse.SERVER_INTERNAL_ERROR, 500, "Phone number not found"),
                Arguments.of(MiscPayload.MiscCode.MISC_CODE_BOT_SETTINGS_FETCH_FAILED,
                        SipResponse.SERVICE_UNAVAILABLE, 503, "Application Failure"),
                Arguments.of(MiscPayload.MiscCode.MISC_RECORD_STOP_TIMEOUT,
                        SipResponse.SERVICE_UNAVAILABLE, 503, "Service Unavailable"),
                Arguments.of(MiscPayload.MiscCode.MISC_CODE_BOT_HANGUP, SipResponse.OK_200, 200, "Bot Hangup"));
    }

    @ParameterizedTest
    @MethodSource("otherCodes")
    void accountAndMiscCodesBecomeSipResponseCodes(Object code, SipResponse response, int cause, String reason) {
        SipResponseCode actual = SipResponseCode.getSipResponseCode(code);
        assertThat(actual.getSipResponse()).isEqualTo(response);
        assertThat(actual.getCauseCode()).isEqualTo(cause);
        assertThat(actual.getReason()).isEqualTo(reason);
    }

    /**
     * The last expected reason ends with a space and is quoted so that CsvSource keeps it, because
     * the comparison is exact.
     */
    @ParameterizedTest
    @CsvSource({"MISC_REFER_TIMEOUT, ML_HANGUP", "MISC_KWD_STOP_TIMEOUT, TIMEOUT",
            "MISC_CODE_MS_FAILED, MS_ERROR", "MISC_CODE_APP_CREATION_FAILED, 'CAS_INTERNAL_ERROR '"})
    void miscCodeBecomesCdrTerminateReason(MiscPayload.MiscCode code, String reason) {
        assertThat(ResponseCodeMatch.convertMiscResponseCodeToTerminateReason(code)).isEqualTo(reason);
    }
}

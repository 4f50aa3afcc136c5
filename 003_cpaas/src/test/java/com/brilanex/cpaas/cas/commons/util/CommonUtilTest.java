/*
 * Tests CommonUtil in three areas. getEpochTime reads a space-separated date and time with
 * fractional seconds and a zone, returns 0 for blank input, and throws on a T-separated timestamp.
 * buildFailedMsResponseEvent answers a request with a failed response that copies the request's
 * routing. The toString of CallService and CallServiceResource leaves out the client key and bot
 * password.
 */
package com.brilanex.cpaas.cas.commons.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.brilanex.cpaas.cas.commons.constant.CommonServiceConstants.SupportedMediaType;
import com.brilanex.cpaas.cas.commons.constant.MsServiceType;
import com.brilanex.cpaas.cas.commons.event.MsServiceRequestEvent;
import com.brilanex.cpaas.cas.commons.event.MsServiceResponseEvent;
import com.brilanex.cpaas.cas.commons.payload.MsPayload;
import com.brilanex.cpaas.cas.commons.payload.PingPayload;
import com.brilanex.cpaas.cas.commons.resource.CallServiceResource;
import com.brilanex.cpaas.cas.commons.service.payload.CallService;
import com.brilanex.cpaas.commons.ResponseCode;

import java.time.Instant;
import java.time.format.DateTimeParseException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class CommonUtilTest {

    /**
     * The first two rows are the same instant, the second written at a +0530 offset. Only
     * milliseconds are kept, so the fraction 12345 becomes 123. A blank string yields 0 rather
     * than an exception.
     */
    @ParameterizedTest
    @CsvSource({"'2024-01-02 03:04:05.12345Z', 1704164645123",
            "'2024-01-02 08:34:05.12345+0530', 1704164645123",
            "'  ', 0"})
    void epochTimeOfTimestamp(String timestamp, long expected) {
        assertThat(CommonUtil.getEpochTime(timestamp)).isEqualTo(expected);
    }

    @Test
    void epochTimeReadsBackTheCurrentTimestampAndRefusesAnotherFormat() {
        long now = Instant.now().toEpochMilli();
        // Round trip: what getCurrentDateTime writes for a non-UTC zone must parse back to within
        // one second of now.
        assertThat(CommonUtil.getEpochTime(CommonUtil.getCurrentDateTime("Asia/Kolkata"))).isBetween(now - 1000, now + 1000);
        // A T-separated ISO timestamp does not fit the accepted pattern and throws
        // DateTimeParseException instead of yielding 0.
        assertThatThrownBy(() -> CommonUtil.getEpochTime("2024-01-02T03:04:05Z"))
                .isInstanceOf(DateTimeParseException.class);
    }

    @Test
    void failedResponseAnswersThePlayRequest() {
        // The cast is needed because addPayLoad returns the base EventBuilder, whose build returns
        // Event.
        MsServiceRequestEvent request = (MsServiceRequestEvent) new MsServiceRequestEvent.Builder("MS", "call-1", MsServiceType.PLAYER)
                .addPayLoad(new MsPayload.PlayRequest.PlayRequestBuilder().setUuid("u-1").setId(7).build())
                .build();

        // The destination comes from the second argument. The call identifier and service type
        // come from the request. The PlayResponse payload keeps the request's id 7 and carries
        // RESPONSE_FAILED.
        MsServiceResponseEvent response = CommonUtil.buildFailedMsResponseEvent(request, "APP", "u-2");

        assertThat(response.getDestComponent()).isEqualTo("APP");
        assertThat(response.getCallIdentifier()).isEqualTo("call-1");
        assertThat(response.getServiceType()).isEqualTo(MsServiceType.PLAYER);
        assertThat(response.getPayload()).isInstanceOfSatisfying(MsPayload.PlayResponse.class, play -> {
            assertThat(play.getId()).isEqualTo(7);
            assertThat(play.getResponseCode()).isEqualTo(ResponseCode.RESPONSE_FAILED);
        });
    }

    @Test
    void failedResponseForAnotherPayloadCarriesNone() {
        // A PingPayload request has no failed-response counterpart, so the response carries a null
        // payload instead of throwing.
        MsServiceRequestEvent request = (MsServiceRequestEvent) new MsServiceRequestEvent.Builder("MS", "call-1", MsServiceType.PLAYER)
                .addPayLoad(PingPayload.HandlerData.of("u-1", "sip", "ms"))
                .build();

        assertThat(CommonUtil.buildFailedMsResponseEvent(request, "APP", "u-2").getPayload()).isNull();
    }

    @Test
    void callServiceStringsLeaveOutTheBotCredentials() {
        CallService callService = new CallService();
        callService.setClientKey("key-1");
        CallServiceResource resource = new CallServiceResource.CallServiceResourceBuilder("http://app", SupportedMediaType.AUDIO, false)
                .setClientKey("key-1").setBotPassword("pass-1").build();

        // Only the absence of the secret values is asserted; the rest of each string's format is
        // left free.
        assertThat(callService.toString()).doesNotContain("key-1");
        assertThat(resource.toString()).doesNotContain("key-1").doesNotContain("pass-1");
    }
}

/*
 * Checks against the shared running service that a rejected request comes back with the HTTP
 * status of its cause and a JSON body holding a numeric code and a message. Each test class calls
 * RunningService.start in @BeforeAll, which starts the service only once per JVM, and every
 * request goes through its WebTestClient.
 */
package com.brilanex.cpaas.cdr;

import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Errors come back as JSON {code, message} with the HTTP status of their cause.
 */
class ErrorResponseTest {

    /**
     * Random ids give each run its own service partner and account in the path.
     */
    private static final String SP = "SP-" + UUID.randomUUID();
    private static final String AC = "AC-" + UUID.randomUUID();
    private static final String ACCOUNT = "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}";

    @BeforeAll
    static void start() throws Exception {
        RunningService.start();
    }

    @Test
    void badRequestsCarryTheirCodeAndMessage() {
        // XX is neither of the two user types the message lists, so the request is refused with
        // 400 and code 14002.
        RunningService.client().get().uri(ACCOUNT + "/cdrs-export?user-type=XX&user-id=u1", SP, AC).exchange()
                .expectStatus().isBadRequest()
                .expectHeader().contentType(MediaType.APPLICATION_JSON)
                .expectBody()
                .jsonPath("$.code").isEqualTo(14002)
                .jsonPath("$.message").isEqualTo("user-type:user-type is invalid. Valid values are [SO, SP]");
        // startTime carries only a date, without the time of day and offset the expected pattern
        // requires.
        RunningService.client().get().uri(ACCOUNT + "/cdrs?startTime=2024-01-01", SP, AC).exchange()
                .expectStatus().isBadRequest()
                .expectBody()
                .jsonPath("$.code").isEqualTo(14101)
                .jsonPath("$.message").isEqualTo(
                        "startTime is not a valid date-time. The expected format is yyyy-MM-dd HH:mm:ss.SSSSSZ");
        // A POST declared as JSON but sent without any body must fail with 400 and its own code.
        RunningService.client().post().uri(ACCOUNT + "/cdrs-export?user-type=SO&user-id=u1", SP, AC)
                .contentType(MediaType.APPLICATION_JSON).exchange()
                .expectStatus().isBadRequest()
                .expectBody()
                .jsonPath("$.code").isEqualTo(14015)
                .jsonPath("$.message").isEqualTo("Request body must not be empty");
    }

    @Test
    void unknownRouteIsNotFound() {
        // No handler matches this path. Only the shape of the error body is fixed here, not its
        // code or message.
        RunningService.client().get().uri("/engage-api/v1/sp/{sp-id}/no-such-resource", SP).exchange()
                .expectStatus().isNotFound()
                .expectHeader().contentType(MediaType.APPLICATION_JSON)
                .expectBody()
                .jsonPath("$.code").isNumber()
                .jsonPath("$.message").isNotEmpty();
    }
}

/*
 * Seeds six CDRs under a random SP and account once. It then drives the single-CDR and search
 * endpoints through the HTTP client, and the repository's attempt-time query directly. Searches
 * compare id lists in order, and those lists follow the newest-first order of start times. The
 * tests only read the seeded data.
 */
package com.brilanex.cpaas.cdr;

import static com.brilanex.cpaas.cdr.TestCdrs.cdr;
import static java.time.temporal.ChronoUnit.MINUTES;
import static org.assertj.core.api.Assertions.assertThat;

import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;
import com.brilanex.cpaas.cdr.infrastructure.repository.CdrRepository;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * One CDR, and the CDR search, over six calls of an account of this test's own; and
 * the repository's lookup of calls by attempt time.
 */
class CdrLookupTest {

    /**
     * Random SP and account ids keep totals such as 6 limited to this seed.
     */
    private static final String SP = "SP-" + UUID.randomUUID();
    private static final String AC = "AC-" + UUID.randomUUID();
    /**
     * This template has placeholders for the client's URI variables; CDRS_PATH is the expanded
     * form that the meta links are expected to carry.
     */
    private static final String CDRS = "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdrs";
    private static final String CDRS_PATH = "/engage-api/v1/sp/" + SP + "/accounts/" + AC + "/cdrs";
    /**
     * NOW is taken once, so the seeded times and the search window share one reference point.
     */
    private static final Instant NOW = Instant.now();

    private static CallDetailRecordBase c1;
    private static CallDetailRecordBase c2;
    private static CallDetailRecordBase c3;
    private static CallDetailRecordBase c4;
    private static CallDetailRecordBase c5;
    private static CallDetailRecordBase c6;

    @BeforeAll
    static void seed() throws Exception {
        RunningService.start();
        // newest first; c6 started three hours ago
        c1 = cdr(AC, NOW.minus(10, MINUTES), "SUCCESS", "+4915550001", "SipAbc-1", "BOT", "SIP", "INCOMING");
        // As the searches below read them, the arguments after the start time are status,
        // toNumber, userSipCallId, flowType, channel and direction; c2 and c5 are the two FAILED,
        // OUTGOING calls.
        c2 = cdr(AC, NOW.minus(20, MINUTES), "FAILED", "+4915550002", "SipAbc-2", "VDT", "SIP", "OUTGOING");
        c3 = cdr(AC, NOW.minus(30, MINUTES), "SUCCESS", "+3315550003", "other-3", "BOT", "WEB", "INCOMING");
        c4 = cdr(AC, NOW.minus(40, MINUTES), "SUCCESS", "+4915550004", "SipXyz-4", "VDT", "SIP", "INCOMING");
        c5 = cdr(AC, NOW.minus(50, MINUTES), "FAILED", "+4415550005", "SipAbc-5", "BOT", "SIP", "OUTGOING");
        // At 180 minutes back, c6 falls outside the 120-minute window of the time search.
        c6 = cdr(AC, NOW.minus(180, MINUTES), "SUCCESS", "+4915550006", "SipAbc-6", "BOT", "SIP", "INCOMING");
        TestCdrs.save(c1, c2, c3, c4, c5, c6);
    }

    @Test
    void getsOneCdrAndHidesTheTimesOfAFailedCall() {
        // A SUCCESS call comes back with its start and end times exactly as stored.
        RunningService.client().get().uri(CDRS + "/{cdr-id}", SP, AC, c1.getId()).exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.id").isEqualTo(c1.getId())
                .jsonPath("$.accountId").isEqualTo(AC)
                .jsonPath("$.toNumber").isEqualTo(c1.getToNumber())
                .jsonPath("$.status").isEqualTo("SUCCESS")
                .jsonPath("$.startTime").isEqualTo(c1.getStartTime())
                .jsonPath("$.endTime").isEqualTo(c1.getEndTime());
        // For a FAILED call the body leaves out startTime and endTime but still carries fields
        // such as userSipCallId.
        RunningService.client().get().uri(CDRS + "/{cdr-id}", SP, AC, c2.getId()).exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.status").isEqualTo("FAILED")
                .jsonPath("$.userSipCallId").isEqualTo("SipAbc-2")
                .jsonPath("$.startTime").doesNotExist()
                .jsonPath("$.endTime").doesNotExist();
    }

    @Test
    void cdrOfAnotherAccountIsNotFound() {
        String otherAc = "AC-" + UUID.randomUUID();
        // The same CDR id under another account is a 404, and the message names the CDR, then the
        // account, then the SP.
        RunningService.client().get().uri(CDRS + "/{cdr-id}", SP, otherAc, c1.getId()).exchange()
                .expectStatus().isNotFound()
                .expectBody()
                .jsonPath("$.code").isEqualTo(14100)
                .jsonPath("$.message").isEqualTo(String.format(
                        "CDR %s not found for accountId %s and servicePartnerId %s", c1.getId(), otherAc, SP));
    }

    /**
     * Status matches in any case ("success"); "+49155500??" matches c1's and c4's eleven-character
     * numbers, since c2 is FAILED and c6 lies outside the window.
     */
    @Test
    void searchesATimeWindowByStatusWildcardAndList() {
        // the window leaves out c6, SUCCESS leaves out c2 and c5, each '?' stands for one character
        search("startTime={s}&endTime={e}&status={st}&toNumber={to}",
                NOW.minus(120, MINUTES).toString(), NOW.toString(), "success", "+49155500??")
                .jsonPath("$.meta.totalCount").isEqualTo(2)
                .jsonPath("$.callDetailRecordList[*].id").isEqualTo(ids(c1, c4));
        // A comma-separated list matches each number exactly, and the results still come newest
        // first.
        search("toNumber={to}", "+3315550003,+4415550005")
                .jsonPath("$.meta.totalCount").isEqualTo(2)
                .jsonPath("$.callDetailRecordList[*].id").isEqualTo(ids(c3, c5));
        // A search with no match answers 204 No Content, not 200 with an empty list.
        RunningService.client().get().uri(CDRS + "?toNumber={to}", SP, AC, "+1*").exchange()
                .expectStatus().isNoContent();
    }

    @Test
    void filtersFlowTypeChannelDirectionAndSipCallIdInAnyCase() {
        search("flowType={v}", "bot").jsonPath("$.callDetailRecordList[*].id").isEqualTo(ids(c1, c3, c5, c6));
        search("channel={v}", "Web").jsonPath("$.callDetailRecordList[*].id").isEqualTo(ids(c3));
        search("direction={v}", "outgoing").jsonPath("$.callDetailRecordList[*].id").isEqualTo(ids(c2, c5));
        // "SIPABC-*" matches SipAbc-1, -2, -5 and -6 in any case, but not SipXyz-4 or other-3,
        // giving 4.
        search("userSipCallId={v}", "SIPABC-*")
                .jsonPath("$.meta.totalCount").isEqualTo(4)
                .jsonPath("$.callDetailRecordList[*].id").isEqualTo(ids(c1, c2, c5, c6));
        // Two values match either one, and BOT plus VDT cover all six calls.
        search("flowType={v}", "Vdt,BOT").jsonPath("$.meta.totalCount").isEqualTo(6);
    }

    @Test
    void pagesNewestFirstWithPreviousAndNextLinks() {
        // Newest first the order is c1 to c6, so offset 3 with limit 1 yields c4, with next at
        // offset 4 and previous at 2. With limit 4 and offset 4, previous is 4 − 4 = 0.
        search("limit=1&offset=3")
                .jsonPath("$.meta.totalCount").isEqualTo(6)
                .jsonPath("$.meta.limit").isEqualTo(1)
                .jsonPath("$.meta.offset").isEqualTo(3)
                .jsonPath("$.callDetailRecordList[*].id").isEqualTo(ids(c4))
                .jsonPath("$.meta.next").isEqualTo(CDRS_PATH + "?limit=1&offset=4")
                .jsonPath("$.meta.previous").isEqualTo(CDRS_PATH + "?limit=1&offset=2");
        // the last page's next link wraps around to the first page
        search("limit=4&offset=4")
                .jsonPath("$.callDetailRecordList[*].id").isEqualTo(ids(c5, c6))
                .jsonPath("$.meta.next").isEqualTo(CDRS_PATH + "?limit=4&offset=0")
                .jsonPath("$.meta.previous").isEqualTo(CDRS_PATH + "?limit=4&offset=0");
    }

    @Test
    void repositoryFindsTheCdrsAttemptedInATimeInterval() {
        // The filter keeps out CDRs of other tests that fall in the same interval; the block waits
        // up to 10 seconds.
        List<String> found = RunningService.context().getBean(CdrRepository.class)
                .findCdrInTimeInterval("cdr", c4.getCallAttemptTime(), c2.getCallAttemptTime())
                .filter(cdr -> AC.equals(cdr.getAccountId())).map(CallDetailRecordBase::getId)
                .collectList().block(Duration.ofSeconds(10));
        // c4 and c2 are the bounds themselves, so the query includes both ends, with c3 between
        // them.
        assertThat(found).containsExactlyInAnyOrder(c2.getId(), c3.getId(), c4.getId());
    }

    /**
     * The template's first two placeholders are sp-id and ac-id, so SP and AC are put before the
     * caller's values; for example, search("channel={v}", "Web") expands with SP, AC and "Web".
     */
    private static WebTestClient.BodyContentSpec search(String query, Object... values) {
        Object[] variables = Stream.concat(Stream.of(SP, AC), Arrays.stream(values)).toArray();
        return RunningService.client().get().uri(CDRS + "?" + query, variables).exchange()
                .expectStatus().isOk()
                .expectBody();
    }

    /**
     * The ids keep the order given, so each expected list must be written newest first.
     */
    private static List<String> ids(CallDetailRecordBase... cdrs) {
        return Arrays.stream(cdrs).map(CallDetailRecordBase::getId).collect(Collectors.toCollection(ArrayList::new));
    }
}

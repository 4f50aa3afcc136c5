/*
 * Starts the running service once, then checks two background jobs by writing or counting CDRs and
 * polling until the expected change shows, failing after 20 seconds. The redaction test saves a
 * two-day-old and a one-hour-old CDR under a fresh account and waits until the old one's
 * fromNumber reads "XXXX". The other test reads meta.totalCount of a fixed SP and account through
 * the HTTP list endpoint and waits for it to grow.
 */
package com.brilanex.cpaas.cdr;

import static org.assertj.core.api.Assertions.assertThat;

import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;
import com.brilanex.cpaas.cdr.infrastructure.repository.CdrRepository;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.data.couchbase.core.ReactiveCouchbaseTemplate;

/**
 * The jobs that write CDRs in the background: the automatic redaction (15) and the test CDRs
 * generated at start (17).
 */
class CdrJobsTest {

    /**
     * Five fraction digits and an offset; for the UTC times built here the X pattern prints the
     * offset as Z.
     */
    private static final DateTimeFormatter CDR_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSX");

    @BeforeAll
    static void start() throws Exception {
        // Must run before any bean or client lookup below.
        RunningService.start();
    }

    @Test
    void autoRedactionMasksTheConfiguredFieldsOfOldCdrsOnly() throws Exception {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        // A fresh account keeps these two CDRs apart from other data and lets the test check that
        // redaction keeps the accountId.
        String acId = "AC-" + UUID.randomUUID();
        // The test relies on the job's age cutoff lying between two days and one hour: only the
        // older record may be masked.
        CallDetailRecordBase old = cdr(acId, now.minusDays(2));
        CallDetailRecordBase recent = cdr(acId, now.minusHours(1));
        // blockLast waits until both saves finish, so polling never starts before the records
        // exist.
        RunningService.context().getBean(CdrRepository.class).saveAll(List.of(old, recent)).blockLast();

        ReactiveCouchbaseTemplate template = RunningService.context().getBean(ReactiveCouchbaseTemplate.class);
        // Only fromNumber is polled; once it reads "XXXX", the other masked and kept fields are
        // checked from a single read.
        poll(() -> "XXXX".equals(template.findById(CallDetailRecordBase.class).one(old.getId()).block().getFromNumber()));
        CallDetailRecordBase redacted = template.findById(CallDetailRecordBase.class).one(old.getId()).block();
        assertThat(redacted.getToNumber()).isEqualTo("XXXX");
        assertThat(redacted.getOrigDialedNumber()).isEqualTo("XXXX");
        // The account id and start time survive, so the job masks only the configured number
        // fields.
        assertThat(redacted.getAccountId()).isEqualTo(acId);
        assertThat(redacted.getStartTimeEpoch()).isEqualTo(old.getStartTimeEpoch());
        // The recent record must still carry the numbers that cdr() set.
        CallDetailRecordBase kept = template.findById(CallDetailRecordBase.class).one(recent.getId()).block();
        assertThat(kept.getFromNumber()).isEqualTo("+915550000001");
        assertThat(kept.getToNumber()).isEqualTo("+915550000002");
        assertThat(kept.getOrigDialedNumber()).isEqualTo("+915550000003");
    }

    @Test
    void testCdrsKeepArrivingInTheFixedAccounts() throws Exception {
        // The count is taken before polling, so the test passes as soon as any later read is
        // higher.
        long before = totalCount();
        poll(() -> totalCount() > before);
    }

    private static long totalCount() {
        Map<?, ?> body = RunningService.client().get()
                .uri("/engage-api/v1/sp/SP-5d001554-f331-11ea-adc1-0242ac120002/accounts/AC-ac4a1653-6d62-4c04-bb6e-95ceb9d270e6/cdrs")
                .exchange()
                .expectStatus().is2xxSuccessful()
                .expectBody(Map.class).returnResult().getResponseBody();
        // A null body counts as 0; totalCount is read as Number because the JSON decoder may
        // produce an Integer or a Long.
        return body == null ? 0 : ((Number) ((Map<?, ?>) body.get("meta")).get("totalCount")).longValue();
    }

    /**
     * The kept record is later checked against the numbers given here, so the third and fourth
     * constructor arguments come back as fromNumber and toNumber.
     */
    private static CallDetailRecordBase cdr(String acId, ZonedDateTime start) {
        String id = "CR-" + UUID.randomUUID();
        CallDetailRecordBase cdr = new CallDetailRecordBase(id, acId, "+915550000001", "+915550000002",
                CDR_TIME.format(start), "INCOMING", id);
        cdr.setId(id);
        cdr.setSpId("SP-" + UUID.randomUUID());
        cdr.setStartTime(CDR_TIME.format(start));
        // The call ends five minutes after it starts.
        cdr.setEndTime(CDR_TIME.format(start.plusMinutes(5)));
        cdr.setOrigDialedNumber("+915550000003");
        cdr.setChannel("SIP");
        return cdr;
    }

    /**
     * Each round checks the condition and, if it fails, asserts the deadline has not passed before
     * sleeping 200 ms, so 20_000 / 200 gives at most about 100 rounds.
     */
    private static void poll(Supplier<Boolean> condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.get()) {
            assertThat(System.currentTimeMillis()).as("condition met within 20 s").isLessThan(deadline);
            Thread.sleep(200);
        }
    }
}

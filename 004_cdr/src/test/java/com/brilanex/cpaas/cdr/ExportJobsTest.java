/*
 * Drives the service's CSV export of stored call detail records from end to end. Records are saved
 * through CdrRepository, and exports are either requested over HTTP or inserted straight into
 * Couchbase with the ReactiveCouchbaseTemplate. The tests then poll the export document until its
 * status is COMPLETED before reading the CSV from the mount path. Each test instance gets fresh
 * SP, account and user ids, so each test works with records and export ids of its own. The cleanup
 * test briefly switches CdrCleanupScheduler to a cron that fires every second, and a finally block
 * restores the daily cron.
 */
package com.brilanex.cpaas.cdr;

import static org.assertj.core.api.Assertions.assertThat;

import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;
import com.brilanex.cpaas.cdr.business.handler.CdrHandler;
import com.brilanex.cpaas.cdr.business.scheduler.CdrCleanupScheduler;
import com.brilanex.cpaas.cdr.common.constant.ApplicationConstant;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrsExport;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrsExportLimit;
import com.brilanex.cpaas.cdr.infrastructure.repository.CdrRepository;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.data.couchbase.core.ReactiveCouchbaseTemplate;
import org.springframework.http.MediaType;

/**
 * The export jobs: generating a requested CSV from the cdr-viewer message (6), picking up exports
 * left SUBMITTED (7) and removing purged exports and limits (16).
 */
class ExportJobsTest {

    /**
     * Matches the service's record time format, with five fractional digits and an offset. For
     * these UTC times, X prints the offset as Z.
     */
    private static final DateTimeFormatter CDR_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSX");
    /**
     * Today's UTC date in ISO form. It is built into the export and limit ids, and ISO_DATE
     * appends the offset when one is present.
     */
    private static final String TODAY = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ISO_DATE);

    private static ReactiveCouchbaseTemplate template;
    /**
     * Truncated to whole seconds and reused both for the record times and for the export window,
     * so the two agree exactly.
     */
    private final ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);
    private final String spId = "SP-" + UUID.randomUUID();
    private final String acId = "AC-" + UUID.randomUUID();
    private final String userId = "u-" + UUID.randomUUID();

    @BeforeAll
    static void start() throws Exception {
        // The service must be running before its context can hand out the template bean.
        RunningService.start();
        template = RunningService.context().getBean(ReactiveCouchbaseTemplate.class);
    }

    @Test
    void exportRequestYieldsCsvOfMatchingCdrsAndIdenticalRequestCopiesIt() throws Exception {
        // The export window runs from four hours ago to now. The older and newer records fall
        // inside it, and the failed record is removed by the status=SUCCESS filter. beforeWindow
        // starts six hours ago, outside the window, which leaves a header plus two rows.
        CallDetailRecordBase older = cdr(now.minusHours(3), now.minusHours(2), "SUCCESS");
        CallDetailRecordBase newer = cdr(now.minusHours(2), now.minusHours(1), "SUCCESS");
        CallDetailRecordBase failed = cdr(now.minusHours(2), now.minusHours(1), "FAILED");
        CallDetailRecordBase beforeWindow = cdr(now.minusHours(6), now.minusHours(5), "SUCCESS");
        save(older, newer, failed, beforeWindow);

        String firstId = postExport();
        List<String> csv = Files.readAllLines(awaitCompletedCsv(firstId));
        assertThat(csv).hasSize(3);
        // The header row names the columns, including servicePartnerId.
        assertThat(csv.get(0)).startsWith("id,").contains(",servicePartnerId,");
        // The newer record, which started two hours ago, comes before the older one, which started
        // three hours ago, so rows run most recent first.
        assertThat(csv.get(1)).startsWith(newer.getId() + ",").contains(acId, spId, "SUCCESS");
        assertThat(csv.get(2)).startsWith(older.getId() + ",");

        // A CDR stored after the first export would be in a regenerated CSV, not in a copy.
        save(cdr(now.minusHours(2), now.minusHours(1), "SUCCESS"));
        // An identical second request still gets a new export id of its own.
        String secondId = postExport();
        assertThat(secondId).isNotEqualTo(firstId);
        // The CSV must match the first one line for line: three lines, without the record saved in
        // between.
        assertThat(Files.readAllLines(awaitCompletedCsv(secondId))).isEqualTo(csv);
    }

    @Test
    void submittedExportOfThisInstanceIsPickedUp() throws Exception {
        // The export inserted below sets no status filter, so the FAILED record inside its window
        // is expected in the CSV. The six-hour-old record is not.
        CallDetailRecordBase inWindow = cdr(now.minusHours(2), now.minusHours(1), "FAILED");
        save(inWindow, cdr(now.minusHours(6), now.minusHours(5), "SUCCESS"));
        // A purge date ten days ahead keeps this export clear of the cleanup job while the test
        // runs.
        CdrsExport export = export("CE-" + acId + "-" + userId + "-" + TODAY + "1", now.plusDays(10));
        export.setStatus(ApplicationConstant.Status.SUBMITTED.name());
        // This is the same value RunningService passes as appInstanceId, so the export counts as
        // belonging to this instance.
        export.setInstanceId("cdr-app-0");
        export.setFrom(now.minusHours(4).toInstant().toEpochMilli());
        export.setTo(now.toInstant().toEpochMilli());
        export.setFlowType("BOT");
        template.insertById(CdrsExport.class).one(export).block();

        // Calls the pickup directly instead of waiting for it to run on its own.
        RunningService.context().getBean(CdrHandler.class).handleUnprocessedCdrExport(ApplicationConstant.PV_MOUNT_PATH);

        List<String> csv = Files.readAllLines(awaitCompletedCsv(export.getId()));
        // The CSV holds the header plus the single in-window record.
        assertThat(csv).hasSize(2);
        assertThat(csv.get(1)).startsWith(inWindow.getId() + ",").contains("FAILED");
    }

    @Test
    void cleanupRemovesPurgedExportsWithTheirFilesAndPurgedLimits() throws Exception {
        // The first export's purge date has just passed, while the second's lies a day ahead. Both
        // are COMPLETED because of export().
        CdrsExport purged = export("CE-" + acId + "-" + userId + "-" + TODAY + "1", now.minusMinutes(1));
        CdrsExport kept = export("CE-" + acId + "-" + userId + "-" + TODAY + "2", now.plusDays(1));
        template.insertById(CdrsExport.class).all(List.of(purged, kept)).blockLast();
        // Each export gets a small CSV file, so the test can tell whether cleanup deletes the file
        // along with the document.
        Path purgedCsv = Files.writeString(csvPath(purged.getId()), "id\n");
        Path keptCsv = Files.writeString(csvPath(kept.getId()), "id\n");
        CdrsExportLimit purgedLimit = limit("CL-" + acId + "-" + userId + "-" + TODAY, now.minusMinutes(1));
        // Putting "other" in place of the user id keeps the two limit ids distinct while both
        // carry today's date.
        CdrsExportLimit keptLimit = limit("CL-" + acId + "-other-" + TODAY, now.plusDays(1));
        template.insertById(CdrsExportLimit.class).all(List.of(purgedLimit, keptLimit)).blockLast();

        CdrCleanupScheduler scheduler = RunningService.context().getBean(CdrCleanupScheduler.class);
        try {
            // A cron that fires every second lets cleanup run well within the poll's 20 s.
            scheduler.startCdrScheduler("* * * * * ?");
            // The poll waits until both purged documents are gone.
            poll(() -> !template.existsById().one(purgedLimit.getId()).block()
                    && !template.existsById().one(purged.getId()).block());
        } finally {
            // Restores the daily 01:00 cron even when the poll fails, because later tests share
            // the same running service.
            scheduler.startCdrScheduler("0 0 1 * * ?");
        }
        // The purged export's file is deleted, while the kept export, its file and the kept limit
        // remain.
        assertThat(purgedCsv).doesNotExist();
        assertThat(keptCsv).exists();
        assertThat(template.existsById().one(kept.getId()).block()).isTrue();
        assertThat(template.existsById().one(keptLimit.getId()).block()).isTrue();
    }

    /**
     * Requests a SO-user export of BOT records with status SUCCESS over the window from four hours
     * ago to now. It returns the new export's id.
     */
    private String postExport() {
        Map<?, ?> body = RunningService.client().post()
                .uri("/engage-api/v1/sp/{sp}/accounts/{ac}/cdrs-export?user-type=SO&user-id={u}&flow-type=BOT&status=SUCCESS",
                        spId, acId, userId)
                .contentType(MediaType.APPLICATION_JSON)
                .bodyValue(Map.of("from", now.minusHours(4).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
                        "to", now.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)))
                .exchange()
                .expectStatus().isOk()
                .expectBody(Map.class).returnResult().getResponseBody();
        // The response only reports SUBMITTED, because the CSV is produced afterwards, so callers
        // must wait with awaitCompletedCsv.
        assertThat(body.get("status")).isEqualTo("SUBMITTED");
        return (String) body.get("id");
    }

    private Path awaitCompletedCsv(String exportId) throws InterruptedException {
        // Reads the export document back on each poll until the service marks it COMPLETED.
        poll(() -> "COMPLETED".equals(template.findById(CdrsExport.class).one(exportId).block().getStatus()));
        return csvPath(exportId);
    }

    /**
     * The CSV is named after the export id, inside the temporary mount directory RunningService
     * created.
     */
    private static Path csvPath(String exportId) {
        return RunningService.mountPath().resolve(exportId + ".csv");
    }

    /**
     * Builds a BOT SIP record for this test's SP and account, with a fresh CR- id that also fills
     * the constructor's last argument.
     */
    private CallDetailRecordBase cdr(ZonedDateTime start, ZonedDateTime end, String status) {
        String id = "CR-" + UUID.randomUUID();
        CallDetailRecordBase cdr = new CallDetailRecordBase(id, acId, "+915550000001", "+915550000002",
                CDR_TIME.format(start), "INCOMING", id);
        cdr.setId(id);
        cdr.setSpId(spId);
        cdr.setStartTime(CDR_TIME.format(start));
        cdr.setEndTime(CDR_TIME.format(end));
        cdr.setStatus(status);
        cdr.setFlowType("BOT");
        cdr.setChannel("SIP");
        return cdr;
    }

    private static void save(CallDetailRecordBase... cdrs) {
        // blockLast waits until every record is stored, so the export that follows can see them.
        RunningService.context().getBean(CdrRepository.class).saveAll(List.of(cdrs)).blockLast();
    }

    /**
     * Builds an export document that is COMPLETED by default and created now. Callers change the
     * status when a test needs another state.
     */
    private CdrsExport export(String id, ZonedDateTime purgeDate) {
        CdrsExport export = new CdrsExport();
        export.setId(id);
        export.setSpId(spId);
        export.setAccountId(acId);
        export.setUserId(userId);
        export.setUserType("SO");
        export.setStatus(ApplicationConstant.Status.COMPLETED.name());
        export.setCreatedDate(Instant.now().toEpochMilli());
        export.setPurgeDate(purgeDate.toInstant().toEpochMilli());
        return export;
    }

    /**
     * Builds an export limit with a count of 1 for this test's account and user.
     */
    private CdrsExportLimit limit(String id, ZonedDateTime purgeDate) {
        CdrsExportLimit limit = new CdrsExportLimit();
        limit.setId(id);
        limit.setAccountId(acId);
        limit.setSpId(spId);
        limit.setUserId(userId);
        limit.setUserType("SO");
        limit.setCount(1);
        limit.setPurgeDate(purgeDate.toInstant().toEpochMilli());
        return limit;
    }

    /**
     * Checks the condition before each 200 ms sleep. Once 20 s have passed with the condition
     * still false, the assertion fails the test.
     */
    private static void poll(Supplier<Boolean> condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.get()) {
            assertThat(System.currentTimeMillis()).as("condition met within 20 s").isLessThan(deadline);
            Thread.sleep(200);
        }
    }
}

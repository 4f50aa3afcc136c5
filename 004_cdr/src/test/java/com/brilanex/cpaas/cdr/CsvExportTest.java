/*
 * Drives the CDR export API end to end. Four CDRs of one account are seeded once. Exports are
 * requested with POST and listed with GET. A GET with a transaction id returns the export as JSON
 * while it is pending and the CSV once it is finished. The daily limit is tested by writing a
 * limit document directly through the Couchbase template with a count of 49. Each test uses fresh
 * user ids, so counts and listings see only that test's exports. The delete-after-download test
 * flips a flag on the live viewer config and resets it in finally.
 */
package com.brilanex.cpaas.cdr;

import static com.brilanex.cpaas.cdr.TestCdrs.cdr;
import static java.time.temporal.ChronoUnit.MINUTES;
import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;

import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;
import com.brilanex.cpaas.cdr.business.handler.CdrHandler;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrsExportLimit;
import com.brilanex.cpaas.dto.cdr.CdrServiceViewerConfigDTO;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.univocity.parsers.csv.CsvParser;
import com.univocity.parsers.csv.CsvParserSettings;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.data.couchbase.core.ReactiveCouchbaseTemplate;
import org.springframework.http.MediaType;
import org.springframework.test.web.reactive.server.EntityExchangeResult;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * Requesting CSV exports under the daily limit, listing a user's exports, and
 * polling an export until its CSV, written by the cdr-viewer consumer, can be downloaded.
 */
class CsvExportTest {

    /**
     * Random ids keep the seeded CDRs and the exports apart from other classes and runs.
     */
    private static final String SP = "SP-" + UUID.randomUUID();
    private static final String AC = "AC-" + UUID.randomUUID();
    private static final String EXPORTS = "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdrs-export";
    /**
     * This is EXPORTS with the ids filled in, used to compare against the path fields the service
     * returns.
     */
    private static final String EXPORTS_PATH = "/engage-api/v1/sp/" + SP + "/accounts/" + AC + "/cdrs-export";
    /**
     * NOW is taken once per class, so seeded start times and every export's "to" bound share one
     * reference point.
     */
    private static final Instant NOW = Instant.now();

    private static CallDetailRecordBase sip;
    private static CallDetailRecordBase failedSip;
    private static CallDetailRecordBase web;

    @BeforeAll
    static void seed() throws Exception {
        RunningService.start();
        // Start times of 10, 15, 20 and 30 minutes before NOW put all four CDRs inside any export
        // that starts 60 minutes back. Only flow type and channel tell them apart: BOT SIP twice,
        // BOT WEB once, and VDT SIP once.
        sip = cdr(AC, NOW.minus(10, MINUTES), "SUCCESS", "+4915550001", "sip-1", "BOT", "SIP", "INCOMING");
        failedSip = cdr(AC, NOW.minus(20, MINUTES), "FAILED", "+4915550002", "sip-2", "BOT", "SIP", "INCOMING");
        web = cdr(AC, NOW.minus(30, MINUTES), "SUCCESS", "+4915550003", "web-3", "BOT", "WEB", "INCOMING");
        // vdtSip stays local; it only has to exist so that BOT exports can be seen to leave it
        // out.
        CallDetailRecordBase vdtSip = cdr(AC, NOW.minus(15, MINUTES), "SUCCESS", "+4915550004", "sip-4", "VDT", "SIP",
                "INCOMING");
        TestCdrs.save(sip, failedSip, web, vdtSip);
    }

    @Test
    void exportsUnderTheDailyLimitAndRefusesOneOver() {
        String user = "u-" + UUID.randomUUID();
        // The limit id is CL-, the account, the user and today's UTC date in ISO form. The seeded
        // count of 49 applies only if this matches the id the service looks up.
        String limitId = "CL-" + AC + "-" + user + "-"
                + ZonedDateTime.now(Clock.systemUTC()).format(DateTimeFormatter.ISO_DATE);
        CdrsExportLimit limit = new CdrsExportLimit();
        limit.setId(limitId);
        limit.setAccountId(AC);
        limit.setSpId(SP);
        limit.setUserId(user);
        limit.setUserType("SO");
        // With 49 already counted, the next export becomes number 50 and passes, and the one after
        // it is refused.
        limit.setCount(49);
        limit.setCreatedDate(NOW.toEpochMilli());
        // Both timestamps are epoch milliseconds, and the purge date is one day after NOW.
        limit.setPurgeDate(NOW.plus(Duration.ofDays(1)).toEpochMilli());
        ReactiveCouchbaseTemplate template = RunningService.context().getBean(ReactiveCouchbaseTemplate.class);
        template.insertById(CdrsExportLimit.class).one(limit).block(Duration.ofSeconds(10));

        // The expected export id drops the CL- prefix, puts CE- in front and appends the new
        // count. For example, CL-<ac>-<user>-<date> gives CE-<ac>-<user>-<date>50.
        String id = "CE-" + limitId.substring(3) + "50";
        postExport(user, "SO", "BOT", NOW.minus(60, MINUTES))
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.id").isEqualTo(id)
                .jsonPath("$.status").isEqualTo("SUBMITTED")
                .jsonPath("$.path").isEqualTo(EXPORTS_PATH + "/" + id)
                .jsonPath("$.userId").isEqualTo(user)
                .jsonPath("$.accountId").isEqualTo(AC)
                .jsonPath("$.flowType").isEqualTo("BOT");
        // This request differs only in its "from" bound, so the refusal comes from the count, not
        // from a repeated request.
        postExport(user, "SO", "BOT", NOW.minus(90, MINUTES))
                .expectStatus().isBadRequest()
                .expectBody()
                .jsonPath("$.code").isNumber()
                .jsonPath("$.message").value(containsString("Max download report limit reached"));
        // The count is still 50 after the refusal, so a rejected request does not use up a slot.
        assertThat(template.findById(CdrsExportLimit.class).one(limitId).block(Duration.ofSeconds(10)).getCount())
                .isEqualTo(50);
    }

    @Test
    void listsAUsersExportsAtAccountAndSpLevel() {
        String user = "so-" + UUID.randomUUID();
        String spUser = "sp-" + UUID.randomUUID();
        // Two exports are made by the user with different flow types. One by another user of the
        // same account must not be listed. One by an SP user should appear only at SP level.
        String bot = exportId(postExport(user, "SO", "BOT", NOW.minus(60, MINUTES)));
        String vdt = exportId(postExport(user, "SO", "VDT", NOW.minus(60, MINUTES)));
        exportId(postExport("other-" + UUID.randomUUID(), "SO", "BOT", NOW.minus(60, MINUTES)));
        String spExport = exportId(postExport(spUser, "SP", "BOT", NOW.minus(60, MINUTES)));

        // user-type is sent in lower case here and in upper case below, and both return this
        // user's exports. Listed paths point to ?transaction-id= rather than to a path segment.
        RunningService.client().get().uri(EXPORTS + "?user-type=so&user-id={u}", SP, AC, user).exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.meta.totalCount").isEqualTo(2)
                .jsonPath("$.cdrsExportItems[*].id").value(containsInAnyOrder(bot, vdt))
                .jsonPath("$.cdrsExportItems[*].path").value(containsInAnyOrder(
                        EXPORTS_PATH + "?transaction-id=" + bot, EXPORTS_PATH + "?transaction-id=" + vdt));
        // pages are newest first
        RunningService.client().get().uri(EXPORTS + "?user-type=SO&user-id={u}&limit=1&offset=1", SP, AC, user)
                .exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.meta.totalCount").isEqualTo(2)
                .jsonPath("$.cdrsExportItems[*].id").value(contains(bot));
        // The lower-case flow-type vdt still matches the export requested as VDT.
        RunningService.client().get().uri(EXPORTS + "?user-type=SO&user-id={u}&flow-type=vdt", SP, AC, user)
                .exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.meta.totalCount").isEqualTo(1)
                .jsonPath("$.cdrsExportItems[*].id").value(contains(vdt));
        // The SP-level listing still reports the account the export was requested under.
        RunningService.client().get().uri("/engage-api/v1/sp/{sp-id}/cdrs-export?user-type=SP&user-id={u}", SP, spUser)
                .exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.meta.totalCount").isEqualTo(1)
                .jsonPath("$.cdrsExportItems[0].id").isEqualTo(spExport)
                .jsonPath("$.cdrsExportItems[0].accountId").isEqualTo(AC)
                .jsonPath("$.cdrsExportItems[0].userType").isEqualTo("SP");
    }

    /**
     * The CSV holds the CDRs of the export's flow type and channel; a later export of the same
     * range with another channel gets its own CSV, not a copy of the first.
     */
    @Test
    void pollsAnExportAndDownloadsItsCsvMatchingTheChannelInAnyCase() throws Exception {
        String user = "u-" + UUID.randomUUID();
        // The channel is sent in lower case while the CDRs store SIP, and the CSV still matches
        // them.
        String id = exportId(postExport(user, "sip"));

        byte[] csv = awaitCsv(user, id);
        // Only the two BOT SIP CDRs come back, newest first: sip started 10 minutes ago and
        // failedSip 20. The FAILED status does not exclude a CDR, and the VDT SIP and BOT WEB CDRs
        // are left out.
        assertThat(csvIds(csv)).containsExactly(sip.getId(), failedSip.getId());
        // without deleteAfterDownload the file can be downloaded again
        assertThat(download(user, id).getResponseBody()).isEqualTo(csv);

        // The same range with channel web yields only the WEB CDR, so the second CSV was built for
        // its own channel.
        assertThat(csvIds(awaitCsv(user, exportId(postExport(user, "web"))))).containsExactly(web.getId());
    }

    @Test
    void servesTheCsvOnceWithDeleteAfterDownload() throws Exception {
        // The test waits for the viewer config to load, because setting the flag on a null DTO
        // would fail. The flag is set on the instance the handler reads, so it affects the running
        // service.
        CdrServiceViewerConfigDTO config = awaitViewerConfig();
        config.setDeleteAfterDownload(true);
        try {
            String user = "u-" + UUID.randomUUID();
            String id = exportId(postExport(user, "SO", "BOT", NOW.minus(60, MINUTES)));
            assertThat(new String(awaitCsv(user, id), StandardCharsets.UTF_8)).contains(sip.getId());
            // awaitCsv has already downloaded the file once, so a second request for the same id
            // is refused with 14011.
            RunningService.client().get()
                    .uri(EXPORTS + "?user-type=SO&user-id={u}&transaction-id={id}", SP, AC, user, id).exchange()
                    .expectStatus().isBadRequest()
                    .expectBody()
                    .jsonPath("$.code").isEqualTo(14011);
        } finally {
            config.setDeleteAfterDownload(false);
        }
    }

    private static WebTestClient.ResponseSpec postExport(String user, String userType, String flowType,
                                                         Instant from) {
        return RunningService.client().post()
                .uri(EXPORTS + "?user-type={t}&user-id={u}&flow-type={f}", SP, AC, userType, user, flowType)
                .contentType(MediaType.APPLICATION_JSON)
                .bodyValue(Map.of("from", from.toString(), "to", NOW.toString()))
                .exchange();
    }

    private static WebTestClient.ResponseSpec postExport(String user, String channel) {
        return RunningService.client().post()
                .uri(EXPORTS + "?user-type=SO&user-id={u}&flow-type=BOT&channel={c}", SP, AC, user, channel)
                .contentType(MediaType.APPLICATION_JSON)
                .bodyValue(Map.of("from", NOW.minus(60, MINUTES).toString(), "to", NOW.toString()))
                .exchange();
    }

    private static List<String> csvIds(byte[] csv) {
        // The CSV is parsed with default settings, and the first row is the header. The id column
        // is found by name, so column order does not matter. Without an id header, indexOf gives
        // -1 and reading the rows fails with an index error.
        List<String[]> rows = new CsvParser(new CsvParserSettings())
                .parseAll(new StringReader(new String(csv, StandardCharsets.UTF_8)));
        int idColumn = Arrays.asList(rows.get(0)).indexOf("id");
        return rows.subList(1, rows.size()).stream().map(row -> row[idColumn]).collect(Collectors.toList());
    }

    private static String exportId(WebTestClient.ResponseSpec response) {
        // The status is asserted as 200 first, then the id is read from the map the JSON body
        // becomes.
        Map<?, ?> body = response.expectStatus().isOk().expectBody(Map.class).returnResult().getResponseBody();
        return (String) body.get("id");
    }

    private static EntityExchangeResult<byte[]> download(String user, String id) {
        return RunningService.client().get()
                .uri(EXPORTS + "?user-type=SO&user-id={u}&transaction-id={id}", SP, AC, user, id).exchange()
                .expectStatus().isOk()
                .expectBody().returnResult();
    }

    /**
     * Polls the export for up to 20 s; until it is COMPLETED the service answers with the export
     * document as JSON, then with the CSV file as an attachment.
     */
    private static byte[] awaitCsv(String user, String id) throws Exception {
        // The deadline uses nanoTime, so a wall-clock change does not shorten or stretch the wait.
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (true) {
            EntityExchangeResult<byte[]> result = download(user, id);
            // Any content type that is not compatible with JSON is taken as the finished file,
            // which must then come as an attachment.
            if (!MediaType.APPLICATION_JSON.isCompatibleWith(result.getResponseHeaders().getContentType())) {
                assertThat(result.getResponseHeaders().getContentDisposition().isAttachment()).isTrue();
                return result.getResponseBody();
            }
            JsonNode export = new ObjectMapper().readTree(result.getResponseBody());
            assertThat(export.get("id").asText()).isEqualTo(id);
            // A pending export must be SUBMITTED. Any other status returned as JSON fails at once
            // instead of waiting for the deadline.
            assertThat(export.get("status").asText()).isEqualTo("SUBMITTED");
            assertThat(System.nanoTime()).as("export %s completed in time", id).isLessThan(deadline);
            Thread.sleep(200);
        }
    }

    private static CdrServiceViewerConfigDTO awaitViewerConfig() throws InterruptedException {
        CdrHandler handler = RunningService.context().getBean(CdrHandler.class);
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        // The value is null until the service has fetched the viewer config, and polling stops
        // after 20 s.
        while (handler.getCdrServiceViewerConfigDTO() == null) {
            assertThat(System.nanoTime()).as("viewer config loaded in time").isLessThan(deadline);
            Thread.sleep(200);
        }
        return handler.getCdrServiceViewerConfigDTO();
    }
}

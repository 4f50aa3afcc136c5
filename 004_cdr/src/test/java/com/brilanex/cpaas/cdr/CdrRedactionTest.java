/*
 * Tests on-request CDR redaction end to end against the running service. Each test stores fresh
 * CDRs through the service's CdrRepository, reads them back over the HTTP API as plain maps, calls
 * a redact endpoint, and compares the next read with the earlier snapshot. The expected redacted
 * form is built from the snapshot by masked, so only the masked fields may change and every other
 * field must come back equal. The failure test swaps the field list on the shared config DTO for
 * one request and puts it back in a finally block.
 */
package com.brilanex.cpaas.cdr;

import static org.assertj.core.api.Assertions.assertThat;

import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;
import com.brilanex.cpaas.cdr.common.configuration.ApplicationConfigProvider;
import com.brilanex.cpaas.cdr.infrastructure.repository.CdrRepository;
import com.brilanex.cpaas.dto.cdr.CdrRedactionConfigDTO;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * One CDR redacted on request, at account and at SP level. The config manager's
 * CdrRedactionConfig masks fromNumber, toNumber and origDialedNumber with XXXX. The CDRs are
 * minutes old, so the automatic redaction (older than a day) leaves them alone.
 */
class CdrRedactionTest {

    /**
     * Random SP and account ids per class load keep these CDRs, their lookups and the expected
     * "not found" texts apart from documents that other runs or test classes stored.
     */
    private static final String SP = "SP-" + UUID.randomUUID();
    private static final String AC = "AC-" + UUID.randomUUID();
    /**
     * URI templates are filled positionally from the uri(...) arguments, so SP, account and CDR id
     * must be passed in that order; SP_REDACT takes no account.
     */
    private static final String CDR = "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdrs/{cdr-id}";
    private static final String REDACT = "/engage-api/v1/sp/{sp-id}/accounts/{ac-id}/cdr-redact/{cdr-id}";
    private static final String SP_REDACT = "/engage-api/v1/sp/{sp-id}/cdr-redact/{cdr-id}";

    @BeforeAll
    static void start() throws Exception {
        RunningService.start();
    }

    @Test
    void redactsTheConfiguredFieldsOfOneCdrAtAccountAndSpLevel() {
        // Both CDRs are read before any redaction, so each later read can be compared with its own
        // untouched snapshot.
        CallDetailRecordBase atAccount = cdr();
        CallDetailRecordBase atSp = cdr();
        Map<String, Object> accountCdr = read(atAccount);
        Map<String, Object> spCdr = read(atSp);

        // Only the first CDR is redacted at account level. The second CDR, in the same account,
        // must read exactly as before, which shows that the request touches one document.
        RunningService.client().put().uri(REDACT, SP, AC, atAccount.getId()).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.status").isEqualTo("CDR Redacted successfully");
        assertThat(read(atAccount)).isEqualTo(masked(accountCdr));
        assertThat(read(atSp)).isEqualTo(spCdr);

        // The SP-level endpoint finds the CDR by SP and CDR id alone and masks the same fields.
        RunningService.client().put().uri(SP_REDACT, SP, atSp.getId()).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.status").isEqualTo("CDR Redacted successfully");
        assertThat(read(atSp)).isEqualTo(masked(spCdr));
    }

    @Test
    void unknownCdrOrACdrOfAnotherAccountIsNotFound() {
        // This id was never stored. Both endpoints answer 404 with code 14000, but the
        // account-level message names the account and SP, while the SP-level one names only the
        // CDR.
        String unknown = "CR-" + UUID.randomUUID();
        RunningService.client().put().uri(REDACT, SP, AC, unknown).exchange()
                .expectStatus().isNotFound().expectBody()
                .jsonPath("$.code").isEqualTo(14000)
                .jsonPath("$.message").isEqualTo(String.format(
                        "CDR %s not found for accountId %s and servicePartnerId %s", unknown, AC, SP));
        RunningService.client().put().uri(SP_REDACT, SP, unknown).exchange()
                .expectStatus().isNotFound().expectBody()
                .jsonPath("$.code").isEqualTo(14000)
                .jsonPath("$.message").isEqualTo("CDR " + unknown + " not found");

        // A stored CDR addressed under a foreign account or a foreign SP is reported like an
        // unknown id, and the final read shows that neither request changed it.
        CallDetailRecordBase cdr = cdr();
        Map<String, Object> before = read(cdr);
        String otherAc = "AC-" + UUID.randomUUID();
        RunningService.client().put().uri(REDACT, SP, otherAc, cdr.getId()).exchange()
                .expectStatus().isNotFound().expectBody()
                .jsonPath("$.code").isEqualTo(14000);
        RunningService.client().put().uri(SP_REDACT, "SP-" + UUID.randomUUID(), cdr.getId()).exchange()
                .expectStatus().isNotFound().expectBody()
                .jsonPath("$.message").isEqualTo("CDR " + cdr.getId() + " not found");
        assertThat(read(cdr)).isEqualTo(before);
    }

    /**
     * A number field cannot hold the masking text, so naming one fails the redaction and the CDR
     * is stored as it was.
     */
    @Test
    void aFieldThatCannotBeMaskedFailsTheRedaction() {
        // The test relies on this DTO being the instance the running service reads, so a
        // reflective write to it changes what the next redaction masks.
        CdrRedactionConfigDTO config = RunningService.context().getBean(ApplicationConfigProvider.class)
                .getCdrRedactionConfigDTO();
        // The configured list is saved first so the finally block can restore it even when the
        // assertions fail; without that, later redaction tests in this JVM would use the changed
        // list.
        String fields = config.getFieldsToBeRedacted();
        CallDetailRecordBase cdr = cdr();
        Map<String, Object> before = read(cdr);
        // Listing the maskable toNumber ahead of duration lets the final equality check also show
        // that no partial masking is stored when the request fails with 14005.
        ReflectionTestUtils.setField(config, "fieldsToBeRedacted", "toNumber,duration");
        try {
            RunningService.client().put().uri(REDACT, SP, AC, cdr.getId()).exchange()
                    .expectStatus().is5xxServerError().expectBody()
                    .jsonPath("$.code").isEqualTo(14005);
        } finally {
            ReflectionTestUtils.setField(config, "fieldsToBeRedacted", fields);
        }
        assertThat(read(cdr)).isEqualTo(before);
    }

    /**
     * A call of this test's account that started a minute ago, stored through the service's
     * repository.
     */
    private static CallDetailRecordBase cdr() {
        // The formatter writes instants in UTC with five fractional-second digits, and X prints Z
        // for the UTC offset.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSX").withZone(ZoneOffset.UTC);
        // The same instant fills the constructor's time argument and startTime. endTime is 30
        // seconds later, which matches the duration of 30.
        Instant start = Instant.now().minusSeconds(60);
        CallDetailRecordBase cdr = new CallDetailRecordBase("CR-" + UUID.randomUUID(), AC, "+915550000001",
                "+4915550002", format.format(start), "INCOMING", "SipAbc-" + UUID.randomUUID());
        cdr.setSpId(SP);
        cdr.setStartTime(format.format(start));
        cdr.setEndTime(format.format(start.plusSeconds(30)));
        cdr.setOrigDialedNumber("+4915550003");
        cdr.setFlowType("BOT");
        cdr.setChannel("SIP");
        cdr.setDuration(30);
        // saveAll returns a Flux. blockLast waits up to 10 s so the HTTP read that follows sees
        // the document, and it throws if that time runs out.
        RunningService.context().getBean(CdrRepository.class).saveAll(List.of(cdr)).blockLast(Duration.ofSeconds(10));
        return cdr;
    }

    /**
     * The CDR as a client reads it, from the stored document.
     */
    private static Map<String, Object> read(CallDetailRecordBase cdr) {
        // The CDR is read through the account-level GET, so it must belong to this class's SP and
        // account. The anonymous ParameterizedTypeReference keeps the generic map type, so
        // equality compares the JSON field by field.
        return RunningService.client().get().uri(CDR, SP, AC, cdr.getId()).exchange()
                .expectStatus().isOk()
                .expectBody(new ParameterizedTypeReference<Map<String, Object>>() {
                }).returnResult().getResponseBody();
    }

    private static Map<String, Object> masked(Map<String, Object> cdr) {
        // The snapshot is copied, not changed, so the caller's earlier map stays usable. Only the
        // masked fields are overwritten.
        Map<String, Object> masked = new HashMap<>(cdr);
        masked.put("fromNumber", "XXXX");
        masked.put("toNumber", "XXXX");
        masked.put("origDialedNumber", "XXXX");
        return masked;
    }
}

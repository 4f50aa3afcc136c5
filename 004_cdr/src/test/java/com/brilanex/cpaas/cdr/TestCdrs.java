package com.brilanex.cpaas.cdr;

import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;
import com.brilanex.cpaas.cdr.infrastructure.repository.CdrRepository;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.UUID;

/**
 * Builds call detail records as CdrHandler.createDummyCdrs does, and stores them through the
 * service's CdrRepository, so tests search and export their own accounts' records.
 */
final class TestCdrs {

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSX")
            .withZone(ZoneOffset.UTC);

    private TestCdrs() {
    }

    /**
     * A one-minute call that started at the given instant.
     */
    static CallDetailRecordBase cdr(String acId, Instant start, String status, String toNumber,
                                    String userSipCallId, String flowType, String channel, String direction) {
        String id = "CR-" + UUID.randomUUID();
        CallDetailRecordBase cdr = new CallDetailRecordBase(id, acId, "+915550000001", toNumber,
                FORMAT.format(start), direction, userSipCallId);
        cdr.setStartTime(FORMAT.format(start));
        cdr.setEndTime(FORMAT.format(start.plusSeconds(60)));
        cdr.setStatus(status);
        cdr.setFlowType(flowType);
        cdr.setChannel(channel);
        return cdr;
    }

    static void save(CallDetailRecordBase... cdrs) {
        RunningService.context().getBean(CdrRepository.class).saveAll(List.of(cdrs))
                .blockLast(Duration.ofSeconds(10));
    }
}

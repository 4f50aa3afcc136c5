package com.brilanex.cpaas.cdr.infrastructure.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brilanex.cpaas.nats.common.message.TransportMessage;
import com.brilanex.cpaas.nats.util.NatsUtil;

import org.junit.jupiter.api.Test;

class CdrsExportTest {

    @Test
    void travelsThroughTheNatsMapper() throws Exception {
        CdrsExport export = new CdrsExport();
        export.setId("CE-AC-1-u1-2024-01-01Z1");
        export.setSpId("SP-1");
        export.setAccountId("AC-1");
        export.setUserId("u1");
        export.setUserType("SO");
        export.setStatus("SUBMITTED");
        export.setFrom(1704067200000L);
        export.setTo(1704153600000L);
        export.setCreatedDate(1704070000000L);
        export.setPurgeDate(1704934000000L);
        export.setLimitId("CL-AC-1-u1-2024-01-01Z");
        export.setInstanceId("cdr-app-0");
        export.setFlowType("BOT");
        export.setChannel("SIP");

        ObjectMapper mapper = NatsUtil.buildObjectMapperWithTransportable();
        String json = mapper.writeValueAsString(new TransportMessage(export));
        TransportMessage message = mapper.readValue(json, TransportMessage.class);

        assertTrue(message.getPayload() instanceof CdrsExport);
        assertEquals(export.toString(), message.getPayload().toString());
    }
}

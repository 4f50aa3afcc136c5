package com.brilanex.cpaas.dto;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.brilanex.cpaas.dto.cdr.CdrServiceViewerConfigDTO;
import com.brilanex.cpaas.nats.common.message.TransportMessage;
import com.brilanex.cpaas.nats.util.NatsUtil;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

/**
 * The NATS transport writes and reads messages with this mapper (NatsTransporter.publish,
 * SubscriptionHandler.onMessage).
 */
class TransportMessageMappingTest {

    private final ObjectMapper mapper = NatsUtil.buildObjectMapperWithTransportable();

    @Test
    void transportMessageRoundTripsItsPayload() throws Exception {
        CdrServiceViewerConfigDTO config = new CdrServiceViewerConfigDTO();
        config.setId("cdr-viewer");
        config.setCdrExportLimitAtAccount(5);
        config.setDeleteAfterDownload(true);
        TransportMessage message = new TransportMessage(config);
        message.setSenderId("cdr_0");

        String json = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(message);
        TransportMessage read = mapper.readValue(json, TransportMessage.class);

        assertThat(read.getSenderId()).isEqualTo("cdr_0");
        assertThat(read.getPayload()).isInstanceOfSatisfying(CdrServiceViewerConfigDTO.class, dto -> {
            assertThat(dto.getId()).isEqualTo("cdr-viewer");
            assertThat(dto.getCdrExportLimitAtAccount()).isEqualTo(5);
            assertThat(dto.isDeleteAfterDownload()).isTrue();
        });
    }

    @Test
    void typeIdOutsideTheAllowedTypesIsRefused() {
        assertThatThrownBy(() -> mapper.readValue("[\"java.net.URL\", \"http://127.0.0.1/\"]", Object.class))
                .isInstanceOf(JsonMappingException.class);
    }
}

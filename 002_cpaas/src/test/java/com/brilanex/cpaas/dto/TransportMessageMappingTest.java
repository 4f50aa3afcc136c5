/*
 * Checks that the transport's ObjectMapper refuses a polymorphic type id naming a class outside
 * its allowed types.
 */
package com.brilanex.cpaas.dto;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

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
    void typeIdOutsideTheAllowedTypesIsRefused() {
        // In this array form the first element is the type id and the second the value; readValue
        // must fail with JsonMappingException instead of building the object.
        assertThatThrownBy(() -> mapper.readValue("[\"java.net.URL\", \"http://127.0.0.1/\"]", Object.class))
                .isInstanceOf(JsonMappingException.class);
    }
}

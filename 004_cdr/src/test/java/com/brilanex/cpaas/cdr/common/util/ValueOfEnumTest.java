/*
 * Checks, with one Bean Validation validator built for the whole class, that an export request's
 * flow type passes when it is BOT and that CHAT is rejected by exactly one violation, on flowType.
 */
package com.brilanex.cpaas.cdr.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilanex.cpaas.cdr.infrastructure.model.CdrsExportRequest;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ValueOfEnumTest {

    private static ValidatorFactory factory;
    private static Validator validator;

    @BeforeAll
    static void setUp() {
        // The factory is kept in its own field, not just the validator, so tearDown can close it
        // after the last test.
        factory = Validation.buildDefaultValidatorFactory();
        validator = factory.getValidator();
    }

    @AfterAll
    static void tearDown() {
        factory.close();
    }

    @Test
    void checksTheExportRequestsFlowType() {
        // From, to, user type and user id are valid here, so in each later case only the flow type
        // decides whether a violation appears.
        CdrsExportRequest.CdrsExportRequestBuilder builder = new CdrsExportRequest.CdrsExportRequestBuilder()
                .setFrom("2024-01-01T00:00:00Z").setTo("2024-01-02T00:00:00Z").setUserType("SO").setUserId("u1");
        // flow-type may be left out
        assertTrue(validator.validate(builder.build()).isEmpty());
        assertTrue(validator.validate(builder.setFlowType("BOT").build()).isEmpty());
        Set<ConstraintViolation<CdrsExportRequest>> violations = validator.validate(builder.setFlowType("CHAT").build());
        // A count of exactly one shows that the other fields pass and only flowType fails; the
        // message is compared as literal text, with the %s placeholder as it stands.
        assertEquals(1, violations.size());
        ConstraintViolation<CdrsExportRequest> violation = violations.iterator().next();
        assertEquals("flowType", violation.getPropertyPath().toString());
        assertEquals("flow-type is invalid. Valid values are %s", violation.getMessage());
    }
}

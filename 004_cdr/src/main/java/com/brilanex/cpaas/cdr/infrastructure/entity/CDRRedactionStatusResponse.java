package com.brilanex.cpaas.cdr.infrastructure.entity;

/**
 * The JSON body of a successful redaction, e.g. {"status":"CDR Redacted successfully"}.
 */
public class CDRRedactionStatusResponse {

    private final String status;

    public CDRRedactionStatusResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}

/*
 * Carries an error message plus ErrorPayloadAttributes under a uuid. The constructor is private,
 * so instances come only from the two of factories.
 */
package com.brilanex.cpaas.cas.commons.payload;

public class ErrorPayload extends DaoPayload {
    private static final long serialVersionUID = 205L;

    private final String message;
    private final ErrorPayloadAttributes errorPayloadAttributes;

    private ErrorPayload(String uuid, String message, ErrorPayloadAttributes errorPayloadAttributes) {
        super(uuid);
        this.message = message;
        this.errorPayloadAttributes = errorPayloadAttributes;
    }

    public String getMessage() {
        return message;
    }

    public ErrorPayloadAttributes getErrorPayloadAttributes() {
        return errorPayloadAttributes;
    }

    /**
     * Supplies a new ErrorPayloadAttributes holding the default account id.
     */
    public static ErrorPayload of(String uuid, String message) {
        return new ErrorPayload(uuid, message, new ErrorPayloadAttributes());
    }

    /**
     * Stores the given attributes as passed, so null here makes getErrorPayloadAttributes() return
     * null.
     */
    public static ErrorPayload of(String uuid, String message, ErrorPayloadAttributes errorPayloadAttributes) {
        return new ErrorPayload(uuid, message, errorPayloadAttributes);
    }
}

package com.brilanex.cpaas.nats.exception;

/**
 * Unchecked, so callers of the NATS transport need not declare it.
 */
public class NatsException extends RuntimeException {

    public NatsException(String message) {
        super(message);
    }

    public NatsException(String message, Throwable cause) {
        super(message, cause);
    }
}

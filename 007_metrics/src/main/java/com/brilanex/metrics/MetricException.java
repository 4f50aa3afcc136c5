package com.brilanex.metrics;

/**
 * Unchecked, so metric look-ups and registration need not declare it.
 */
public class MetricException extends RuntimeException {

    public MetricException(String message) {
        super(message);
    }

    public MetricException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Unchecked exception carrying only a message, with no cause attached.
 */
package com.brilanex.cpaas.nats.exception;

public class PropertyLoadException extends RuntimeException {

    public PropertyLoadException(String message) {
        super(message);
    }
}

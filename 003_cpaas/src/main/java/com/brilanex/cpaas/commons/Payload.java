package com.brilanex.cpaas.commons;

import java.io.Serializable;

/**
 * Base of every payload an event carries. The uuid identifies the request the payload belongs to.
 */
public abstract class Payload implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String uuid;

    protected Payload(String uuid) {
        this.uuid = uuid;
    }
}

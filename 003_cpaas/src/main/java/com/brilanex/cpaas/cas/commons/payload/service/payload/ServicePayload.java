/*
 * Common base for the service payloads; it only passes the uuid on to the Payload constructor.
 */
package com.brilanex.cpaas.cas.commons.payload.service.payload;

import com.brilanex.cpaas.commons.Payload;

public abstract class ServicePayload extends Payload {
    private static final long serialVersionUID = 1L;

    public ServicePayload(String uuid) {
        super(uuid);
    }

}

/*
 * Shared base for CdrPayload and ErrorPayload; its constructor only forwards the uuid to Payload.
 */
package com.brilanex.cpaas.cas.commons.payload;

import com.brilanex.cpaas.commons.Payload;

public class DaoPayload extends Payload {
    private static final long serialVersionUID = 206L;

    protected DaoPayload(String uuid)
    {
        super(uuid);
    }
}

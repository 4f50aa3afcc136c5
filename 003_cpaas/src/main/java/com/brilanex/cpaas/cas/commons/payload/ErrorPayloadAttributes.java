/*
 * Serializable holder for a single account id: the no-argument constructor fills a fixed default
 * literal, and the other constructor stores whatever is passed, null included.
 */
package com.brilanex.cpaas.cas.commons.payload;

import java.io.Serializable;

public class ErrorPayloadAttributes implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String accountId;
    
    public ErrorPayloadAttributes() {
        this.accountId = "AC:FFFF";
    }

    public ErrorPayloadAttributes(final String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}

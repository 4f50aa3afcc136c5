/*
 * This is the abstract base of every call payload, and it only forwards the uuid to Payload.
 */
package com.brilanex.cpaas.cas.commons.payload;

import com.brilanex.cpaas.commons.Payload;

public abstract class CallPayload extends Payload {

  private static final long serialVersionUID = 1L;

  public CallPayload(String uuid) {
    super(uuid);
  }
}

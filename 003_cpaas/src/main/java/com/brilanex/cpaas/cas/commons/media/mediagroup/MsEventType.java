/*
 * A fixed set of four event types, NONE among them, usable inside serialized objects.
 */
package com.brilanex.cpaas.cas.commons.media.mediagroup;

import java.io.Serializable;

public enum MsEventType implements Serializable {
    NONE, APP_NOTIFY, EXIT, PAUSE_USER_SPEECH
}

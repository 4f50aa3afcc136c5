/*
 * Lifecycle of a conference: creation, deletion, and participants joining or leaving.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum ConferenceStatus {

  NOT_CREATED, CREATED, DELETED, JOINED, UNJOINED

}

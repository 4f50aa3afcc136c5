/*
 * Kinds of notify events during a call; the two transfer values split the provisional and final
 * stages of an unattended transfer.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum NotifyEventType {
  UNKNOWN_EVENT,
  UNATTENDED_PROVISIONAL_CALL_TRANSFER_EVENT,
  UNATTENDED_FINAL_CALL_TRANSFER_EVENT;
}

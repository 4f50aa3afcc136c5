/*
 * Why a mid-call modify request was sent to the media server; CAS_TO_MS_UNKNOWN is the fallback
 * when no cause applies.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum ModifyRequestType {
  CAS_TO_MS_UNKNOWN,
  CAS_TRIGGERED_MEDIA_MODIFICATION,
  CAS_TRIGGERED_LOCK_DOWN_RE_INVITE,
  CAS_TRIGGERED_MEDIA_UPGRADE,
  CAS_TRIGGERED_MEDIA_MODIFY_WITH_UPDATE;
}

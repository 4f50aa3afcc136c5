/*
 * Media server operations: playback, recording, input collection, keyword detection and conference
 * handling.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum MsServiceType {
  PLAYER,RECORDER,DTMF,SPEECH,DTMF_SPEECH,KWD,CREATE_CONF,MODIFY_CONF,DELETE_CONF,JOIN_CONF,REJOIN_CONF,UNJOIN_CONF
}

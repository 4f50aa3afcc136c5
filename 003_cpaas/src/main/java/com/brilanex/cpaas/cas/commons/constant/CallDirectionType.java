/*
 * Tells whether a call leg goes to an application or to another peer, including bridged transfers.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum CallDirectionType {
	PEER_TO_APP,
	PEER_TO_PEER,
        PEER_TO_PEER_BRIDGE_TRANSFER
}

package com.brilanex.cpaas.cas.commons.constant;

/**
 * The channel a call came in on, as written to its CDR.
 */
public enum ChannelType {
	SIP
}

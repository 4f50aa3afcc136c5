/*
 * Gives the lowercase scheme, tel or sip, that precedes the user@domain part of an address.
 */
package com.brilanex.cpaas.cas.commons.constant;

/**
 * <URI_Type>:<User>@domain
 * URI_Type eg: tel || sip
 *
 */
public enum UriType {
	TEL("tel"), SIP("sip");

	private final String uri;

	public String getUriType() {
		return uri;
	}

	private UriType(String uri) {
		this.uri = uri;
	}
}

/*
 * Asks the receiving component to create an IB call, carrying request URI, To header and From
 * header on top of the base fields. The builder sets no source and no timeout, and the private
 * constructor copies the three strings after the base fields.
 */
package com.brilanex.cpaas.cas.commons.event;

/**
 * 
 * Event from CALL FSM to IBCALL FSM
 * 
 */
public class CreateIBCallEvent extends CallEvent {

	private static final long serialVersionUID = 1L;
	private final String toHeader;
	private final String fromHeader;
	private final String requestUri;

	/**
	 * @return the toHeader
	 */
	public String getToHeader() {
		return toHeader;
	}

	/**
	 * @return the fromHeader
	 */
	public String getFromHeader() {
		return fromHeader;
	}

	/**
	 * @return the requestUri
	 */
	public String getRequestUri() {
		return requestUri;
	}

	/**
	 * Called by Builder#build().
	 * 
	 * @param builder
	 */
	private CreateIBCallEvent(final Builder builder) {
		super(builder);
		this.toHeader = builder.toHeader;
		this.fromHeader = builder.fromHeader;
		this.requestUri = builder.requestUri;
	}

	public static class Builder extends CallEventBuilder {

		private final String toHeader;
		private final String fromHeader;
		private final String requestUri;

		/**
		 * Argument order is requestUri, toHeader, fromHeader, unlike the field order, so swapped
		 * arguments compile silently; none of the three is null-checked.
		 */
		public Builder(final String destComponent, final String callIdentifier, final String requestUri,
				final String toHeader, final String fromHeader) {
			// Only destination and call identifier are validated here; the source stays null and
			// the timeout 0.
			super(destComponent, callIdentifier);
			this.toHeader = toHeader;
			this.fromHeader = fromHeader;
			this.requestUri = requestUri;
		}

		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public CreateIBCallEvent build() {
			return new CreateIBCallEvent(this);
		}

	}

}

/*
 * Signals that an IB call is connected, using only the base CallEvent fields. The builder sets
 * destination and call identifier, with no source and no timeout.
 */
package com.brilanex.cpaas.cas.commons.event;

public class CreateIBCallConnectedEvent extends CallEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Called by Builder#build().
	 * 
	 * @param builder
	 */
	private CreateIBCallConnectedEvent(final Builder builder) {
		super(builder);
	}

	public static class Builder extends CallEventBuilder {

		/**
		 * A null destination or call identifier throws NullPointerException in the base builder.
		 */
		public Builder(final String destComponent, final String callIdentifier) {
			super(destComponent, callIdentifier);
		}

		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public CreateIBCallConnectedEvent build() {
			return new CreateIBCallConnectedEvent(this);
		}

	}

}

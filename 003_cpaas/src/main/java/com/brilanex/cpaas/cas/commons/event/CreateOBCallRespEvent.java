/*
 * Answers an OB call creation with only the base CallEvent fields; either builder constructor
 * leaves the timeout at 0 and the timeout event null.
 */
package com.brilanex.cpaas.cas.commons.event;

public class CreateOBCallRespEvent extends CallEvent {

	private static final long serialVersionUID = 1L;

	private CreateOBCallRespEvent(final Builder builder) {
		super(builder);
	}

	/**
	 * Builder for CreateOBCallRespEvent
	 */
	public static class Builder extends CallEventBuilder {

		public Builder(final String destComponent, final String callIdentifier) {
			super(destComponent, callIdentifier);
		}

		/**
		 * Three-string form requires a non-null source; the two-string form above leaves it null.
		 */
		public Builder(final String destComponent, final String srcComponent,
				final String callIdentifier) {
			super(destComponent, srcComponent, callIdentifier);
		}

		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public CreateOBCallRespEvent build() {
			return new CreateOBCallRespEvent(this);
		}

	}
}

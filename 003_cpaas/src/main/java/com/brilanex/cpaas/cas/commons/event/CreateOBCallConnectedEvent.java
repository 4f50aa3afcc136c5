/*
 * Signals that an OB call is connected, using only the base CallEvent fields. The two builder
 * constructors differ only in whether a source component is recorded.
 */
package com.brilanex.cpaas.cas.commons.event;

/**
 * Event from OBCALL FSM to Call FSM when Call is accepted
 *
 */
public class CreateOBCallConnectedEvent extends CallEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Called by Builder#build().
	 * 
	 * @param builder
	 */
	private CreateOBCallConnectedEvent(final Builder builder) {
		super(builder);
	}

	public static class Builder extends CallEventBuilder {

		/**
		 * The source must be non-null here, or the base builder throws NullPointerException.
		 */
		public Builder(final String destComponent, final String srcComponent,
				final String callIdentifier) {
			super(destComponent, srcComponent, callIdentifier);
		}

		/**
		 * Leaves the source null, so receivers using getSourceComponent must allow for null.
		 */
		public Builder(final String destComponent, final String callIdentifier) {
			super(destComponent, callIdentifier);
		}

		@Override
		public CreateOBCallConnectedEvent build() {
			return new CreateOBCallConnectedEvent(this);
		}

		@Override
		protected Builder self() {
			return this;
		}

	}

}

package com.brilanex.cpaas.cas.commons.event;

/**
 * 
 * Event from Call FSM to OBCall FSM to create the outbound leg
 * 
 */
public class CreateOBCallEvent extends CallEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Called by Builder#build().
	 * 
	 * @param builder
	 */
	private CreateOBCallEvent(final Builder builder) {
		super(builder);
	}

	public static class Builder extends CallEventBuilder {

		/**
		 * Source stays null with this form.
		 */
		public Builder(final String destComponent, final String callIdentifier) {
			super(destComponent, callIdentifier);
		}

		@Override
		protected Builder self() {
			return this;
		}

		/**
		 * Same as the two-argument form but also records a source, which must be non-null.
		 */
		public Builder(final String destComponent, final String srcComponent,
				final String callIdentifier) {
			super(destComponent, srcComponent, callIdentifier);
		}

		@Override
		public CreateOBCallEvent build() {
			return new CreateOBCallEvent(this);
		}

	}

}

package com.brilanex.cpaas.cas.commons.event;

/**
 * Event for MSCAL FSM to CALL FSM when it is connected to SBC. Next step for CAL
 * FSM is creating IBCALL.
 * 
 */
public class CreateMSCallConnectedEvent extends CallEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Called by Builder#build().
	 * 
	 * @param builder
	 */
	private CreateMSCallConnectedEvent(final Builder builder) {
		super(builder);
	}

	public static class Builder extends CallEventBuilder {

		/**
		 * Both arguments are required by CallEventBuilder; a null throws NullPointerException.
		 * Source stays null.
		 */
		public Builder(final String destComponent, final String callIdentifier) {
			super(destComponent, callIdentifier);
		}

		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public CreateMSCallConnectedEvent build() {
			return new CreateMSCallConnectedEvent(this);
		}

	}

}

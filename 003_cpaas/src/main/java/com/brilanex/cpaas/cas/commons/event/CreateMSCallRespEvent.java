package com.brilanex.cpaas.cas.commons.event;

/**
 * Event from MSCAL FSM to CALL FSM when it is being accepted by SBC. Next step
 * for CAL FSM is to send SDP.
 * 
 */
public class CreateMSCallRespEvent extends CallEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Called by Builder#build().
	 * 
	 * @param builder
	 */
	private CreateMSCallRespEvent(final Builder builder) {
		super(builder);
	}

	public static class Builder extends CallEventBuilder {

		/**
		 * No source and no timeout. Destination and call identifier must be non-null or
		 * NullPointerException is thrown.
		 */
		public Builder(final String destComponent, final String callIdentifier) {
			super(destComponent, callIdentifier);
		}

		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public CreateMSCallRespEvent build() {
			return new CreateMSCallRespEvent(this);
		}

	}

}

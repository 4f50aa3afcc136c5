package com.brilanex.cpaas.cas.commons.event;

/**
 * 
 * Event from IBCALL FSM to CALL FSM Contains callIdentifier between CALL-IBCALL
 * 
 */
public class CreateIBCallRespEvent extends CallEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Called by Builder#build().
	 * 
	 * @param builder
	 */
	private CreateIBCallRespEvent(final Builder builder) {
		super(builder);
	}

	public static class Builder extends CallEventBuilder {

		/**
		 * Source stays null and no timeout is set. Both arguments must be non-null or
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
		public CreateIBCallRespEvent build() {
			return new CreateIBCallRespEvent(this);
		}

	}

}

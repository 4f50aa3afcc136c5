package com.brilanex.cpaas.cas.commons.event;

/**
 * Event from Call FSM to MSCall FSM to fetch all parameters needed for media
 * connection towards MS.
 * 
 */
public class GetMSLockedSettingsEvent extends CallEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Called by Builder#build().
	 * 
	 * @param builder
	 */
	private GetMSLockedSettingsEvent(final Builder builder) {
		super(builder);
	}

	public static class Builder extends CallEventBuilder {

		/**
		 * No source and no timeout; both arguments must be non-null.
		 */
		public Builder(final String destComponent, final String callIdentifier) {
			super(destComponent, callIdentifier);
		}

		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public GetMSLockedSettingsEvent build() {
			return new GetMSLockedSettingsEvent(this);
		}
	}

}

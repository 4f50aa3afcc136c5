package com.brilanex.cpaas.cas.commons.event;

/**
 * Event sent by Conference FSM to Call FSM Contains Conference ID, to which call
 * is to be disconnected.
 * 
 */
public class DeleteConfRequestEvent extends CallEvent {

	private static final long serialVersionUID = 1L;

	private final String confId;

	/**
	 * @return the confId
	 */
	public String getConfId() {
		return confId;
	}

	/**
	 * Called by Builder#build().
	 * 
	 * @param builder
	 */
	private DeleteConfRequestEvent(final Builder builder) {
		super(builder);
		this.confId = builder.confId;

	}

	/**
	 * Takes the conference id in place of a destination component.
	 */
	public static class Builder extends CallEventBuilder {

		private final String confId;

		/**
		 * @param confId also used as the destination component
		 * @param requestUri used as the call identifier
		 */
		public Builder(final String confId, final String requestUri) {
			// confId doubles as the destination and requestUri as the call identifier, so both
			// must be non-null; getCallIdentifier returns requestUri.
			super(confId, requestUri);
			this.confId = confId;
		}

		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public DeleteConfRequestEvent build() {
			return new DeleteConfRequestEvent(this);
		}

	}

}

package com.brilanex.cpaas.cas.commons.event;

/**
 * 
 * Event sent by Call FSM to Conference FSM It contains confId.
 * 
 */
public class CreateConfResponseEvent extends CallEvent {

	private static final long serialVersionUID = 1L;
	private final String confId;

	/**
	 * Called by Builder#build().
	 * 
	 * @param builder
	 */
	private CreateConfResponseEvent(final Builder builder) {
		super(builder);
		this.confId = builder.confId;
	}

	public static class Builder extends CallEventBuilder {

		private final String confId;

		/**
		 * @param destComponent
		 * @param callIdentifier
		 */
		public Builder(final String destComponent, final String callIdentifier) {
			// This form takes no source and sets confId to null, so getConfId returns null for
			// events built this way.
			super(destComponent, callIdentifier);
			this.confId = null;
		}

		/**
		 * 
		 * @param destComponent
		 * @param srcComponent
		 * @param callIdentifier
		 * @param confId
		 */
		public Builder(final String destComponent, final String srcComponent,
				final String callIdentifier, final String confId) {
			// Source must be non-null here; confId is stored without a check.
			super(destComponent, srcComponent, callIdentifier);
			this.confId = confId;
		}

		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public CreateConfResponseEvent build() {
			return new CreateConfResponseEvent(this);
		}
	}

	/**
	 * @return the confId
	 */
	public String getConfId() {
		return confId;
	}
}

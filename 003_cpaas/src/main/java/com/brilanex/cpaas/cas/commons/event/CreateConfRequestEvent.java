package com.brilanex.cpaas.cas.commons.event;

/**
 * Event sent by Conference FSM to Call FSM Contains Conference ID, to which call
 * is to be connected.
 * 
 */
public class CreateConfRequestEvent extends CallEvent {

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
	private CreateConfRequestEvent(final Builder builder) {
		super(builder);
		this.confId = builder.confId;

	}

	/**
	 * Unlike the two-argument CallEventBuilder form, this builder requires a source component.
	 */
	public static class Builder extends CallEventBuilder {

		private final String confId;

		/**
		 * @param destComponent
		 * @param srcComponent
		 * @param callIdentifier
		 * @param confId
		 */
		public Builder(final String destComponent, final String srcComponent,
				final String callIdentifier, final String confId) {
			// Source must be non-null, but confId is not checked, so getConfId returns whatever
			// was passed, including null.
			super(destComponent, srcComponent, callIdentifier);
			this.confId = confId;
		}

		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public CreateConfRequestEvent build() {
			return new CreateConfRequestEvent(this);
		}

	}
}

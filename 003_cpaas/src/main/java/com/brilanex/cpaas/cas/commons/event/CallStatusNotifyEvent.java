package com.brilanex.cpaas.cas.commons.event;

/**
 * Call status notification sent to IVRS/CAS for Conference call.
 */
public class CallStatusNotifyEvent extends CallEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Called by Builder#build().
	 * 
	 * @param builder
	 */
	private CallStatusNotifyEvent(final Builder builder) {
		super(builder);
	}

	public static class Builder extends CallEventBuilder {

		/**
		 * All three identifiers are required. A null source throws NullPointerException from
		 * CallEventBuilder.
		 */
		public Builder(final String destComponent, String srcComponent,
				final String callIdentifier) {
			super(destComponent, srcComponent, callIdentifier);
		}

		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public CallStatusNotifyEvent build() {
			return new CallStatusNotifyEvent(this);
		}

	}
}

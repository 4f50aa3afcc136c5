/*
 * Call event with no extra fields, created through its builder from destination component, source
 * component and call identifier; unlike the request builder it has no timeout constructor.
 */
package com.brilanex.cpaas.cas.commons.event;

public class UnAttendedCallTransferRespEvent  extends CallEvent {

	private static final long serialVersionUID = 1L;
	
	private UnAttendedCallTransferRespEvent(Builder builder) {
		super(builder);
	}
	
	public static class Builder extends CallEvent.CallEventBuilder{

		public Builder(String destComponent, String srcComponent, String callIdentifier) {
			super(destComponent, srcComponent, callIdentifier);
		}

		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public UnAttendedCallTransferRespEvent build() {
			return new UnAttendedCallTransferRespEvent(this);
		}
		
	}

}

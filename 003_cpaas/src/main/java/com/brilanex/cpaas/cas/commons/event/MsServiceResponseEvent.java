/*
 * Call event that records which service type it answers, built only through its nested builder;
 * build() calls the private constructor, which copies the type from the builder.
 */
package com.brilanex.cpaas.cas.commons.event;

import com.brilanex.cpaas.cas.commons.constant.MsServiceType;

public class MsServiceResponseEvent extends CallEvent{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Final, so the type cannot change after build().
	 */
	private final MsServiceType serviceType;

	public MsServiceType getServiceType() {
		return this.serviceType;
	}
	
	private MsServiceResponseEvent(Builder builder) {
		super(builder);
		this.serviceType = builder.serviceType;
	}
	
	public static class Builder extends CallEvent.CallEventBuilder{
		
		private final MsServiceType serviceType;
		
		public Builder(String destComponent, String callIdentifier, MsServiceType serviceType) {
			super(destComponent, callIdentifier);
			this.serviceType = serviceType;
		}
		
		/**
		 * Variant that also passes a source component to CallEventBuilder; the other constructor
		 * omits it.
		 */
		public Builder(String destComponent, String sourceComponent, String callIdentifier, MsServiceType serviceType) {
			super(destComponent, sourceComponent, callIdentifier);
			this.serviceType = serviceType;
		}
		
		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public MsServiceResponseEvent build() {
			return new MsServiceResponseEvent(this);
		}
		
	}

}

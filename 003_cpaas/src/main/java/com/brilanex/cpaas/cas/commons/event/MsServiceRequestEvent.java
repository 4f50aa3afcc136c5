/*
 * Immutable call event carrying a requested service type and an ack flag, created only through the
 * nested builder. Each of the five builder constructors passes its routing arguments (destination,
 * optional source, call identifier, optional timeout value and timeout event) to a matching
 * CallEventBuilder constructor and then sets the two fields. build() hands the builder to the
 * private constructor, which copies both values.
 */
package com.brilanex.cpaas.cas.commons.event;

import com.brilanex.cpaas.cas.commons.constant.MsServiceType;
import com.brilanex.cpaas.commons.Event;

/**
 * Class to represent request for media service.
 * @ServiceType defines type of service requested by application
 *  
 * @Ack define whether response for the service requested is would be ack or notify(default=false)
 */
public class MsServiceRequestEvent extends CallEvent {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Not checked for null; a builder given null yields an event with a null service type.
	 */
	private final MsServiceType serviceType;
	private final boolean ack;

	public MsServiceType getServiceType() {
		return this.serviceType;
	}
	
	public boolean isAck() {
		return this.ack;
	}
	
	private MsServiceRequestEvent(Builder builder) {
		super(builder);
		this.serviceType = builder.serviceType;
		this.ack = builder.ack;
	}
	
	public static class Builder extends CallEvent.CallEventBuilder{
		
		private final MsServiceType serviceType;
		private final boolean ack;
				
		public Builder(String destComponent, String callIdentifier, MsServiceType serviceType) {
			super(destComponent, callIdentifier);
			this.serviceType = serviceType;
			// Constructors without an ack parameter fix it to false, so the constructors that take
			// ack are the only way to get true.
			this.ack = false;
		}
		
		public Builder(String destComponent, String callIdentifier, int timeoutValue, Event timeOutEvent, MsServiceType serviceType) {
			super(destComponent, callIdentifier, timeoutValue, timeOutEvent);
			this.serviceType = serviceType;
			this.ack = false;
		}
		
		public Builder(String destComponent, String callIdentifier, MsServiceType serviceType, boolean ack) {
			super(destComponent, callIdentifier);
			this.serviceType = serviceType;
			this.ack = ack;
		}
		
		/**
		 * The only constructor that passes a source component; it has no timeout variant.
		 */
		public Builder(String destComponent, String sourceComponent, String callIdentifier, MsServiceType serviceType, boolean ack) {
			super(destComponent, sourceComponent, callIdentifier);
			this.serviceType = serviceType;
			this.ack = ack;
		}
		
		public Builder(String destComponent, String callIdentifier, int timeoutValue, Event timeOutEvent, MsServiceType serviceType, boolean ack) {
			super(destComponent, callIdentifier, timeoutValue, timeOutEvent);
			this.serviceType = serviceType;
			this.ack = ack;
		}
				
		@Override
		protected Builder self() {
			return this;
		}

		@Override
		public MsServiceRequestEvent build() {
			return new MsServiceRequestEvent(this);
		}
		
	}
}

/*
 * A response event that carries an MsServiceType on top of the ServiceEvent fields. The builder
 * takes the type when it is constructed, and the private event constructor copies it, so the type
 * is fixed once the event is built.
 */
package com.brilanex.cpaas.cas.commons.event.service.event;

import com.brilanex.cpaas.cas.commons.constant.MsServiceType;

public class MsServiceCenterResponseEvent extends ServiceEvent {
	
        private static final long serialVersionUID = 1L;
        /**
         * Unlike the three identifiers, this field is not null-checked, so it is null whenever the
         * builder was given null.
         */
        private final MsServiceType serviceType;
        
        public MsServiceType getServiceType() {
            return serviceType;
        }
	
	
		private MsServiceCenterResponseEvent(Builder builder) {
	        super(builder);
	        this.serviceType = builder.serviceType;
	    }
	
	 /**
	  * This builder has no timeout constructor, so these responses always get a zero timeout and
	  * no timeout event.
	  */
	 public static class Builder extends ServiceEventBuilder {
			private final MsServiceType serviceType;
			
	            /**
         * Instantiates a new builder.
         * 
         * @param destComponent the dest component
         * @param sourceComponent the source component
         * @param callIdentifier the call identifier
         * @param serviceType the service type
         */
        public Builder(String destComponent, String sourceComponent,
	                String callIdentifier,MsServiceType serviceType) {
	            super(destComponent, sourceComponent, callIdentifier);
	            this.serviceType=serviceType;
	        }

	        @Override
	        protected Builder self() {
	            return this;
	        }

	        @Override
	        public MsServiceCenterResponseEvent build() {
	            return new MsServiceCenterResponseEvent(this);
	        }
	    }
	

}

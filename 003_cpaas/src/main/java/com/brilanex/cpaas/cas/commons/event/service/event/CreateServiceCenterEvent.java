/*
 * An event with only the ServiceEvent fields. Its constructor is private, so the nested builder is
 * the only way to create one.
 */
package com.brilanex.cpaas.cas.commons.event.service.event;

public class CreateServiceCenterEvent extends ServiceEvent {

        private static final long serialVersionUID = 1L;

        private CreateServiceCenterEvent(CreateServiceCenterEventBuilder builder) {
	        super(builder);
	    }

	    public static class CreateServiceCenterEventBuilder extends
                ServiceEventBuilder {
            public CreateServiceCenterEventBuilder(String destComponent,
                    String srcComponent, String serviceIdentifier) {
                super(destComponent, srcComponent, serviceIdentifier);
            }

            @Override
            protected CreateServiceCenterEventBuilder self() {
                return this;
            }

            @Override
            public CreateServiceCenterEvent build() {
                return new CreateServiceCenterEvent(this);
            }
        }

}

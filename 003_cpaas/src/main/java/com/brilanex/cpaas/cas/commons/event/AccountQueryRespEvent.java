/*
 * Carries the result of an account query as a DaoEvent holding a status and a service identifier,
 * with no timeout. The builder takes both in its one constructor, and the private constructor
 * copies the status across.
 */
package com.brilanex.cpaas.cas.commons.event;

import com.brilanex.cpaas.cas.commons.constant.CommonServiceConstants;

public class AccountQueryRespEvent extends DaoEvent {
	private static final long serialVersionUID = 102L;
	/**
	 * Neither the status nor the service identifier is null-checked, so either may be null.
	 */
	private final CommonServiceConstants.AccountQueryStatus status;

	private AccountQueryRespEvent(final AccountQueryRespEventBuilder builder) {
		super(builder);
		this.status = builder.status;
	}

	public CommonServiceConstants.AccountQueryStatus getStatus() {
		return this.status;
	}

	public static class AccountQueryRespEventBuilder extends DaoEventBuilder {

		private CommonServiceConstants.AccountQueryStatus status;

		public AccountQueryRespEventBuilder(CommonServiceConstants.AccountQueryStatus status, String serviceIdentifier) {
			super(serviceIdentifier);
			this.status = status;
		}

		@Override
		public AccountQueryRespEventBuilder self() {
			return this;
		}

		@Override
		public AccountQueryRespEvent build() {
			return new AccountQueryRespEvent(this);
		}

		/**
		 * Describes the builder, not the built event, and prints only the status; the service
		 * identifier is left out.
		 */
		@Override
		public String toString() {
			return "AccountQueryRespEvent{"
					+	"status=" + status + '}';
		}

	}

}

/*
 * Carries the access-side SIP settings: the four session-timer values inherited from
 * SipCommonConfigDTO, a required signalling port, and an optional MTU size and TCP connect
 * timeout. Objects with values are built only through the nested builder, because the constructor
 * that takes one is private; the public no-argument constructor yields an all-null instance.
 * build() hands the builder to that constructor, which passes the four common values up to the
 * superclass and keeps the other three itself.
 */
package com.brilanex.cpaas.commons.config.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.api.client.util.Key;

import java.util.StringJoiner;

import javax.validation.constraints.NotNull;

@JsonPropertyOrder({"minSE", "sessionExpiresInterval",
						"sessionRefreshEnabled", "sessionRefresher", "sipSignallingPort",
						"sipMtuSize", "sipTcpConnectTimeout"
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SipAccessConfigDTO extends SipCommonConfigDTO  {
	// Of the three fields declared here, only this one is required; sipMtuSize and
	// sipTcpConnectTimeout may be null and are then left out of JSON.
	@Key
	@NotNull(message = "Missing mandatory field : sipAccessConfig.sipSignallingPort.")
	private Integer sipSignallingPort;
	
	@Key
	private Integer sipMtuSize;
	
	@Key
	private String sipTcpConnectTimeout;
	
	private static final long serialVersionUID = 2L;

	public Integer getSipSignallingPort() {
		return sipSignallingPort;
	}

	public Integer getSipMtuSize() {
		return sipMtuSize;
	}

	public String getSipTcpConnectTimeout() {
		return sipTcpConnectTimeout;
	}
	
	private SipAccessConfigDTO(SipAccessConfigDTOBuilder builder)
	{
		// Argument order must match the superclass constructor (enabled, refresher, expires
		// interval, minSE); all four are Strings, so swapping two would still compile and store
		// values in the wrong fields.
		super(builder.sessionRefreshEnabled, builder.sessionRefresher, builder.sessionExpiresInterval, builder.minSE);
		this.sipSignallingPort      = builder.sipSignallingPort;
		this.sipMtuSize            = builder.sipMtuSize;
		this.sipTcpConnectTimeout           = builder.sipTcpConnectTimeout;
	}
	
	public SipAccessConfigDTO() {
		
	}
	
	public static class SipAccessConfigDTOBuilder
	{
		private String          sessionRefreshEnabled;
		private String          sessionRefresher;
		private String          sessionExpiresInterval;
		private String          minSE;
		private Integer         sipSignallingPort;
		private Integer         sipMtuSize;
		private String          sipTcpConnectTimeout;
		
		public SipAccessConfigDTOBuilder(String sessionRefreshEnabled, String sessionRefresher, String sessionExpiresInterval, String minSE, Integer sipSignallingPort)
		{
			this.sessionRefreshEnabled = sessionRefreshEnabled;
    			this.sessionRefresher      =  sessionRefresher;
			this.sessionExpiresInterval =  sessionExpiresInterval;
			this.minSE                  = minSE;
			this.sipSignallingPort      = sipSignallingPort;
		}
		
		public SipAccessConfigDTOBuilder setSipMtuSize(Integer sipMtuSize)
		{
			this.sipMtuSize = sipMtuSize;
			return this;
		}

		public SipAccessConfigDTOBuilder setSipTcpConnectTimeout(String sipTcpConnectTimeout)
		{
			this.sipTcpConnectTimeout = sipTcpConnectTimeout;
			return this;
		}
		
		public SipAccessConfigDTO build()
		{
			return new SipAccessConfigDTO(this);
		}
		
	}
	
	// Nests the superclass text, giving e.g.
	// SipAccessConfigDTO[sipCommonConfigDTO=SipCommonConfigDTO{...}, sipSignallingPort=5060,
	// sipMtuSize=null, sipTcpConnectTimeout='null'], so a null timeout still prints inside quotes.
	@Override
	public String toString() {
		return new StringJoiner(", ", SipAccessConfigDTO.class.getSimpleName() + "[", "]")
				.add("sipCommonConfigDTO=" + super.toString())
				.add("sipSignallingPort=" + sipSignallingPort)
				.add("sipMtuSize=" + sipMtuSize)
				.add("sipTcpConnectTimeout='" + sipTcpConnectTimeout + "'")
				.toString();
	}
}

/*
 * Holds three required values named as timeouts, plus an optional widget traversal history
 * delimiter and beep clip, all as strings with no parsing or unit check. Fields are marked for
 * @Key field mapping. Jackson writes them in the listed order and leaves out nulls. The @NotNull
 * messages appear only when a Bean Validation validator checks the object, for example through the
 * @Valid cascade from CasCommonConfigDTO. The three timeouts can be set only by the three-argument
 * constructor or by field-level mapping, while the delimiter and beep clip also have setters.
 */
package com.brilanex.cpaas.commons.config.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.api.client.util.Key;

import javax.validation.constraints.NotNull;

/**
 * This is data class for interface to use AsmConfigDTO.
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "mlFetchTimeOut", "callTransferTimeOut", "msReleaseTimeOut", "widgetTraversalHistoryDelimiter",
		"beepClip" })
public class AsmConfigDTO {

	@Key
	@NotNull(message = "Missing mandatory field : asmConfig.mlFetchTimeOut.")
	private String mlFetchTimeOut;

	@Key
	@NotNull(message = "Missing mandatory field : asmConfig.callTransferTimeOut.")
	private String callTransferTimeOut;

	@Key
	@NotNull(message = "Missing mandatory field : asmConfig.msReleaseTimeOut.")
	private String msReleaseTimeOut;

	@Key
	private String widgetTraversalHistoryDelimiter;

	@Key
	private String beepClip;

	public String getMlFetchTimeOut() {
		return mlFetchTimeOut;
	}

	public String getCallTransferTimeOut() {
		return callTransferTimeOut;
	}

	public String getMsReleaseTimeOut() {
		return msReleaseTimeOut;
	}

	public String getWidgetTraversalHistoryDelimiter() {
		return widgetTraversalHistoryDelimiter;
	}

	public void setBeepClip(String beepClip) {
		this.beepClip = beepClip;
	}

	public String getBeepClip() {
		return beepClip;
	}

	// Leaves widgetTraversalHistoryDelimiter and beepClip null, so Jackson omits them until their
	// setters run.
	public AsmConfigDTO(String mlFetchTimeOut, String callTransferTimeOut, String msReleaseTimeOut) {
		super();
		this.mlFetchTimeOut = mlFetchTimeOut;
		this.callTransferTimeOut = callTransferTimeOut;
		this.msReleaseTimeOut = msReleaseTimeOut;
	}

	public void setWidgetTraversalHistoryDelimiter(String widgetTraversalHistoryDelimiter) {
		this.widgetTraversalHistoryDelimiter = widgetTraversalHistoryDelimiter;
	}

	public AsmConfigDTO() {
		super();
	}

	// Prints every field, including nulls as the text null, and wraps each value in single quotes.
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("AsmConfigDTO{");
		sb.append("mlFetchTimeOut='").append(mlFetchTimeOut).append('\'');
		sb.append(", callTransferTimeOut='").append(callTransferTimeOut).append('\'');
		sb.append(", msReleaseTimeOut='").append(msReleaseTimeOut).append('\'');
		sb.append(", widgetTraversalHistoryDelimiter='").append(widgetTraversalHistoryDelimiter).append('\'');
		sb.append(", beepClip='").append(beepClip).append('\'');
		sb.append('}');
		return sb.toString();
	}

	private static final long serialVersionUID = 2L;
}

/*
 * Mutable serializable address and settings of a media server: IP, port, heartbeat flag and a
 * policy failure code. A copy constructor gives an independent instance.
 */
package com.brilanex.cpaas.cas.commons.resource;

import java.io.Serializable;

public final class MediaServer implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ip;
	private int port;
	private boolean heartBeatEnable;
	private String policyFailureCode;

	public MediaServer(String ip, int port, boolean heartBeatEnable, String policyFailureCode) {
		this.ip = ip;
		this.port = port;
		this.heartBeatEnable = heartBeatEnable;
		this.policyFailureCode = policyFailureCode;
	}

	/**
	 * Copies all four fields, and a null argument throws NullPointerException at the first field
	 * read. The fields are String, int and boolean, so setters on the copy never affect the
	 * source.
	 */
	public MediaServer(MediaServer mediaServer) {
		this.ip = mediaServer.ip;
		this.port = mediaServer.port;
		this.heartBeatEnable = mediaServer.heartBeatEnable;
		this.policyFailureCode = mediaServer.policyFailureCode;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public boolean isHeartBeatEnable() {
		return heartBeatEnable;
	}

	public String getPolicyFailureCode() {
		return policyFailureCode;
	}
	
	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setHeartBeatEnable(boolean heartBeatEnable) {
		this.heartBeatEnable = heartBeatEnable;
	}

	public void setPolicyFailureCode(String policyFailureCode) {
		this.policyFailureCode = policyFailureCode;
	}
	
	@Override
	public String toString() {
		// Wraps the two string fields in single quotes; null prints as null.
		return "MediaServer{" + "ip='" + ip + '\'' + ", port=" + port + ", heartBeatEnable=" + heartBeatEnable
				+ ", policyFailureCode='" + policyFailureCode + '\'' + '}';
	}
}

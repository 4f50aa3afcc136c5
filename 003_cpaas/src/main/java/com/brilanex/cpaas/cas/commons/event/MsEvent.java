package com.brilanex.cpaas.cas.commons.event;

import java.io.Serializable;

import javax.media.mscontrol.MediaEvent;

/**
 * Media server related event, wrapping a media event and the media server id.
 */
public class MsEvent implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private transient MediaEvent msEve;
	private Integer id;
	
	public MsEvent(MediaEvent msEve, Integer mediaServerId) {
		this.msEve = msEve;
		this.id = mediaServerId;
	}
	
	public MediaEvent getMessage() {
		return msEve;
	}
	
	public Integer getId() {
		return id;
	}

}

package com.brilanex.cpaas.cas.commons.event;

import java.io.Serializable;

import javax.media.mscontrol.MediaEvent;

/**
 * Media server related event, wrapping a media event and the media server id.
 */
public class MsEvent implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private transient MediaEvent mediaEvent;
	private Integer id;
	
	public MsEvent(MediaEvent mediaEvent, Integer mediaServerId) {
		this.mediaEvent = mediaEvent;
		this.id = mediaServerId;
	}
	
	public MediaEvent getMessage() {
		return mediaEvent;
	}
	
	public Integer getId() {
		return id;
	}

}

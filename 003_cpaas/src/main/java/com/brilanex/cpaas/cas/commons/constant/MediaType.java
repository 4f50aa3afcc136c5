/*
 * Media kinds for a session, each paired with a lowercase string; UNDEFINED marks media that is
 * not yet known.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum MediaType {
  
  UNDEFINED("undefined"),
  AUDIO("audio"),
  VIDEO("video"),
  AUDIO_VIDEO("audio_video");
    
  /**
   * Lowercase text form; AUDIO_VIDEO uses an underscore, as in "audio_video".
   */
  private String mediaString;
  
  private MediaType(String mediaString) {
   this.mediaString = mediaString;
  }
  
  public String getMediaString() {
    return mediaString;
  }

}

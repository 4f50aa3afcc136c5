package com.brilanex.cpaas.commons.config.constant;

/**
 * Enumeration of the supported application logging levels.
 * 
 */
public enum AppLogLevel{
  /**
   * Declared from most to least verbose; reordering changes ordinal() and compareTo() results.
   */
  TRACE,
  DEBUG,
  INFO,
  WARN,
  ERROR
}

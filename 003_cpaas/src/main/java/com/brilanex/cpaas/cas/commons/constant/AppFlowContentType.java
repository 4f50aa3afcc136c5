/*
 * The two payload formats an app flow document may use.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum AppFlowContentType {
  XML,
  JSON
}

/*
 * Kinds of external application an app flow can target; only one kind is defined.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum AppApplicationType {
  BOTPRESS
}

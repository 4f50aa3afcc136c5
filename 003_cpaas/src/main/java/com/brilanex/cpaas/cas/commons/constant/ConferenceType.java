/*
 * Two categories of conference that the code distinguishes.
 */
package com.brilanex.cpaas.cas.commons.constant;

public enum ConferenceType {
  CPV,VAS
  
}

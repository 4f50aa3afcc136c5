/*
 * Common read contract for DTOs: a String identifier and a Long version.
 */
package com.brilanex.cpaas.dto;

public interface BaseDTO {

    String getId();

    Long getVersion();

}

/*
 * Callback contract with a single no-argument, no-result action that implementers fill with their
 * metric work.
 */
package com.brilanex.cpaas.cas.commons;

public interface MetricOperation {

    void execute();

}

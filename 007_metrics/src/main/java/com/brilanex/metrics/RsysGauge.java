/*
 * Gauge contract combining increment with decrement and set operations, adding nothing of its own.
 */
package com.brilanex.metrics;

public interface RsysGauge extends IncrementOperations, DecrementOperations {

}

/*
 * Increment operations, with optional amount and label values, shared by counters and gauges.
 */
package com.brilanex.metrics;

public interface IncrementOperations extends BaseOperations {
    void inc();

    void inc(double times);

    void inc(String... lblValues);

    void inc(double times, String... lblValues);
}

/*
 * Decrement and set operations for metrics whose value can go down, optionally scoped by label
 * values.
 */
package com.brilanex.metrics;

public interface DecrementOperations extends BaseOperations {
    void dec();

    void dec(double times);

    void dec(String... lblValues);

    void dec(double times, String... lblValues);

    void set(double setTo);

    void set(double setTo, String... lblValues);
}

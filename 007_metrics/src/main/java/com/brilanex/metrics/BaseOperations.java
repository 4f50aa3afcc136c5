/*
 * Read and print operations shared by every counter and gauge interface.
 */
package com.brilanex.metrics;

public interface BaseOperations {
    void print();

    double get();

    double get(String... lblValues);
}

/*
 * Counter contract: increments plus the inherited read and print operations.
 */
package com.brilanex.metrics;

public interface RsysCounter extends IncrementOperations {

}

/*
 * Adapts a Prometheus Counter to RsysCounter by plain delegation: unlabelled calls act on the
 * counter itself, and labelled calls act on the child selected by labels(lblValues).
 */
package com.brilanex.metrics.provider.prometheus;

import com.brilanex.metrics.RsysCounter;

import io.prometheus.client.Counter;

import java.lang.invoke.MethodHandles;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrometheusCounterWrapper implements RsysCounter {
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private final Counter counter;

    /**
     * Package-private, so only classes in this package, such as PrometheusMetricsCollector, can
     * create it.
     */
    PrometheusCounterWrapper(Counter counter) {
        this.counter = counter;
    }

    @Override
    public void inc() {
        counter.inc();
    }

    @Override
    public void inc(double times) {
        counter.inc(times);
    }

    @Override
    public void inc(String... lblValues) {
        counter.labels(lblValues).inc();
    }

    @Override
    public void inc(double times, String... lblValues) {
        counter.labels(lblValues).inc(times);
    }

    /**
     * Logs the collected samples at debug level, unlike the gauge wrapper, which logs at info.
     */
    @Override
    public void print() {
        LOGGER.debug("{}", counter.collect());
    }

    @Override
    public double get() {
        return counter.get();
    }

    @Override
    public double get(String... lblValues) {
        return counter.labels(lblValues).get();
    }
}

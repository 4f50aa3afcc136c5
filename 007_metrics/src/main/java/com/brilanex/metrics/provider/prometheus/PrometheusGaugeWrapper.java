/*
 * Adapts a Prometheus Gauge to RsysGauge, passing increments straight through but guarding
 * decrements and sets so that they never leave the value below zero. A rejected operation is
 * skipped and logged as a warning with the value it would have produced. Labelled calls act on the
 * child chosen by labels(lblValues).
 */
package com.brilanex.metrics.provider.prometheus;

import com.brilanex.metrics.RsysGauge;

import io.prometheus.client.Gauge;

import java.lang.invoke.MethodHandles;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrometheusGaugeWrapper implements RsysGauge {
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private final Gauge gauge;

    PrometheusGaugeWrapper (Gauge gauge) {
        this.gauge = gauge;
    }

    @Override
    public void inc() {
        gauge.inc();
    }

    @Override
    public void inc(String... lblValues) {
        gauge.labels(lblValues).inc();
    }

    @Override
    public void inc(double times) {
        gauge.inc(times);
    }

    @Override
    public void inc(double times, String... lblValues) {
        gauge.labels(lblValues).inc(times);
    }

    /**
     * Routes through dec(1.0), so the zero floor also applies to single-step decrements.
     */
    @Override
    public void dec() {
        dec(1.0);
    }

    @Override
    public void dec(String... lblValues) {
        dec(1.0, lblValues);
    }

    /**
     * Example: with value 2 and times 3, 2 - 3 = -1, so nothing changes and -1 is logged; times 2
     * gives 0, which is allowed.
     */
    @Override
    public void dec(double times) {
        if (isValidDecrement(gauge.get(), times)) {
            gauge.dec(times);
        } else {
            LOGGER.warn("With this gauge value becomes [{}] so ignoring the decrement operation", gauge.get() - times);
        }
    }

    /**
     * Same guard as dec(double), but checked against the labelled child's current value.
     */
    @Override
    public void dec(double times, String... lblValues) {
        if (isValidDecrement(gauge.labels(lblValues).get(), times)) {
            gauge.labels(lblValues).dec(times);
        } else {
            LOGGER.warn("With this gauge value becomes [{}] so ignoring the decrement operation", gauge.labels(lblValues).get() - times);
        }
    }

    @Override
    public void set(double setTo) {
        if (isValidSet(setTo)) {
            gauge.set(setTo);
        } else {
            LOGGER.warn("With this gauge value becomes [{}] so ignoring the set operation", setTo);
        }
    }

    /**
     * Only the new value is checked; the child's current value plays no part.
     */
    @Override
    public void set(double setTo, String... lblValues) {
        if (isValidSet(setTo)) {
            gauge.labels(lblValues).set(setTo);
        } else {
            LOGGER.warn("With this gauge value becomes [{}] so ignoring the set operation", setTo);
        }
    }

    @Override
    public void print() {
        LOGGER.info("{}", gauge.collect());
    }

    @Override
    public double get() {
        return gauge.get();
    }

    @Override
    public double get(String... lblValues) {
        return gauge.labels(lblValues).get();
    }

    /**
     * True when the result stays at zero or above.
     */
    private boolean isValidDecrement(double currentValue, double times) {
        return currentValue - times >= 0.0;
    }

    private boolean isValidSet(double setTo) {
        return setTo >= 0;
    }
}

/*
 * Collector used when metrics collection is disabled, and the source of the shared do-nothing
 * counter and gauge that PrometheusMetricsCollector returns for configured but unregistered
 * metrics. Every write is ignored and every read returns 0. MetricsCollector.runWith and
 * instance() install the single instance from getNoOpMetricsCollectorInstance when the
 * disableMetricsCollection property is true, and its strategies report no metrics.
 */
package com.brilanex.metrics.provider;

import com.brilanex.metrics.MetricMetadata;
import com.brilanex.metrics.MetricName;
import com.brilanex.metrics.MetricsCollector;
import com.brilanex.metrics.RsysCounter;
import com.brilanex.metrics.RsysGauge;
import com.brilanex.metrics.strategy.MetricsDiscoverStrategy;
import com.brilanex.metrics.strategy.MetricsFilterStrategy;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NoOpMetricsCollector extends MetricsCollector {
    private static final NoOpMetricsCollector NO_OP_METRICS_COLLECTOR_INSTANCE = new NoOpMetricsCollector(
        new NoOpMetricFilterStrategy(),
        new NoOpMetricDiscoverStrategy());

    /**
     * Shared by all callers; neither class holds fields, so sharing needs no coordination.
     */
    public static final NoOpCounter noOpCounter = new NoOpCounter();
    public static final NoOpGauge noOpGauge = new NoOpGauge();

    /**
     * Parameters come filter first, then discover, the reverse of the superclass constructor,
     * which receives them in its own order.
     */
    public NoOpMetricsCollector(MetricsFilterStrategy metricsFilterStrategy, MetricsDiscoverStrategy metricsDiscoverStrategy) {
        super(metricsDiscoverStrategy, metricsFilterStrategy);
    }

    public static NoOpMetricsCollector getNoOpMetricsCollectorInstance() {
        return NO_OP_METRICS_COLLECTOR_INSTANCE;
    }

    /**
     * Overrides the base start, so readMetricsMetaData, filterMetrics and run are never invoked.
     */
    @Override
    public void start() {
        // NoOp
    }
    @Override
    protected void run() {
        // NoOp
    }

    @Override
    public void stop() {
        // NoOp
    }

    /**
     * Returns the same shared counter for any name, including unknown ones, instead of throwing.
     */
    @Override
    public RsysCounter getCounter(MetricName name) {
        return noOpCounter;
    }

    @Override
    public RsysGauge getGauge(MetricName name) {
        return noOpGauge;
    }

    public static class NoOpMetricFilterStrategy implements MetricsFilterStrategy {
        @Override
        public List<MetricName> filterMetrics() {
            return Collections.emptyList();
        }
    }

    public static class NoOpMetricDiscoverStrategy implements MetricsDiscoverStrategy {
        @Override
        public Map<MetricName, MetricMetadata> getMetricsMetaData() {
            return new HashMap<>();
        }
    }

    public static class NoOpCounter implements RsysCounter {

        @Override
        public void inc() {
            // No-Op
        }

        @Override
        public void inc(double times) {
            // No-Op
        }

        @Override
        public void inc(double times, String... lblValues) {
            // No-Op
        }

        @Override
        public void inc(String... lblValues) {
            // No-Op
        }

        @Override
        public void print() {
            // NoOp
        }

        @Override
        public double get() {
            return 0;
        }

        @Override
        public double get(String... lblValues) {
            return 0;
        }
    }

    /**
     * Extends NoOpCounter to reuse its inc, get and print, adding only the decrement and set
     * methods.
     */
    public static class NoOpGauge extends NoOpCounter implements RsysGauge {

        @Override
        public void dec() {
            // No-Op
        }

        @Override
        public void dec(double times) {
            // No-Op
        }

        @Override
        public void dec(double times, String... lblValues) {
            // No-Op
        }

        @Override
        public void set(double setTo) {
            // No-Op
        }

        @Override
        public void set(double setTo, String... lblValues) {
            // No-Op
        }

        @Override
        public void dec(String... lblValues) {
            // No-Op
        }
    }
}

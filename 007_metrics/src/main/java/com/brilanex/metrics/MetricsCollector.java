package com.brilanex.metrics;

import com.brilanex.metrics.provider.NoOpMetricsCollector;
import com.brilanex.metrics.provider.prometheus.PrometheusMetricsCollector;
import com.brilanex.metrics.strategy.DiscoverMetricsWithAnnotationStrategy;
import com.brilanex.metrics.strategy.MetricsDiscoverStrategy;
import com.brilanex.metrics.strategy.MetricsFilterStrategy;
import com.brilanex.metrics.strategy.SelectAllMetricsFilterStrategy;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for metric backends. One process-wide instance is set by runWith and cleared by shutdown.
 */
public abstract class MetricsCollector {
    private static final String DISABLE_METRICS_COLLECTION_PROPERTY_NAME = "disableMetricsCollection";
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    private static MetricsCollector instance;
    private final MetricsFilterStrategy metricsFilterStrategy;
    private final MetricsDiscoverStrategy metricsDiscoverStrategy;

    /**
     * Replaced by readMetricsMetaData during start; this empty map is used only before then.
     */
    protected Map<MetricName, MetricMetadata> metricsMetadata = new HashMap<>();
    /**
     * Null until filterMetrics runs. In the Prometheus collector, an empty list means register
     * every discovered metric.
     */
    protected List<MetricName> filteredMetrics;

    public MetricsCollector(MetricsDiscoverStrategy metricsDiscoverStrategy, MetricsFilterStrategy metricsFilterStrategy) {
        Objects.requireNonNull(metricsDiscoverStrategy);
        Objects.requireNonNull(metricsFilterStrategy);
        this.metricsDiscoverStrategy = metricsDiscoverStrategy;
        this.metricsFilterStrategy = metricsFilterStrategy;
    }

    /**
     * It creates a singleton instance for PrometheusMetricsCollector and also starts Metric Collector
     * 
     * @param hostAddress for creating HttpServers to expose scraping ends points
     * @param portToRegistryNameMapping to build metric registry and expose scraping ends points
     * 
     */
    public static void runWithPrometheus(String hostAddress, Map<Integer, String> portToRegistryNameMapping) {
        MetricsCollector.runWith(new PrometheusMetricsCollector(new DiscoverMetricsWithAnnotationStrategy(),
                new SelectAllMetricsFilterStrategy(),
                hostAddress,
                portToRegistryNameMapping));
    }

    /**
     * The first call that starts wins; later calls only log a warning and keep the running
     * instance. With metrics disabled, the given collector is never started and the no-op
     * collector is used instead.
     */
    public static synchronized void runWith(MetricsCollector collector) {
        if (instance == null) {
            // A null collector is rejected even when metrics are disabled.
            if (collector == null) {
                throw new MetricException("Collector instance cannot be null");
            }
            instance = collector;
            if (MetricsCollector.isMetricsDisabled()) {
                instance = NoOpMetricsCollector.getNoOpMetricsCollectorInstance();
                LOGGER.warn("System property [{}] is true, metrics will not be collected",
                        DISABLE_METRICS_COLLECTION_PROPERTY_NAME);
            }
            // start runs under the class lock, so a concurrent runWith or shutdown waits for
            // discovery and endpoint startup.
            try {
                instance.start();
            } catch (RuntimeException e) {
                // A failed start is stopped and removed, so a later runWith can install another.
                shutdown();
                throw e;
            }
        } else {
            LOGGER.warn("An instance {} is already created, your application is trying to instantiate MetricsCollector multiple times",
                    instance.getClass().getCanonicalName());
        }
    }

    /**
     * Throws unless runWith has run, except when metrics are disabled; then the no-op collector is
     * installed lazily.
     */
    public static synchronized MetricsCollector instance() {
        if (instance == null) {
            if (!isMetricsDisabled()) {
                throw new MetricException(
                        "Metrics Collector is not Started!!!, first call runWith* method during the application bootstrap");
            }
            instance = NoOpMetricsCollector.getNoOpMetricsCollectorInstance();
            LOGGER.warn("System property [{}] is true, metrics will not be collected",
                    DISABLE_METRICS_COLLECTION_PROPERTY_NAME);
        }
        return instance;
    }

    /**
     * Only the value "true", in any case, disables collection; an absent or other value leaves it
     * enabled.
     */
    static boolean isMetricsDisabled() {
        String disableMetricsCollection = System.getProperty(DISABLE_METRICS_COLLECTION_PROPERTY_NAME);
        return "true".equalsIgnoreCase(disableMetricsCollection);
    }

    /**
     * It calls readMetricsMetaData and filterMetrics methods before calling run in order to build appropriate metric registries and bind required metrics
     */
    public void start() {
        readMetricsMetaData();
        filterMetrics();
        run();
    }

    /**
     * It collects the metric details found by the discover strategy in to metricsMetadata map. Key is the metric name and value metricsMetadata
     *
     */
    protected void readMetricsMetaData() {
        this.metricsMetadata = this.metricsDiscoverStrategy.getMetricsMetaData();
    }

    /**
     * It filters the callers required metrics based on the requested filter strategy
     *
     */
    protected void filterMetrics() {
        this.filteredMetrics = this.metricsFilterStrategy.filterMetrics();
    }

    /**
     * It collects all the @Metric annotation configured fields details in to metrics registers map. Key is the metric name and value is it's registry.
     */
    protected abstract void run();

    /**
     * It stops other threads if any and clears all the resources
     */
    public abstract void stop();

    /**
     * @param name of the counter
     * 
     * @return RsysCounter
     */
    public abstract RsysCounter getCounter(MetricName name);

    /**
     * @param name of the gauge
     * 
     * @return RsysGauge
     */
    public abstract RsysGauge getGauge(MetricName name);

    /*
     * It ensures all the resources are closed
     *
     */
    public static synchronized void shutdown() {
        if (instance != null) {
            // Stopped before clearing, so a later runWith can install and start a new collector.
            MetricsCollector.instance().stop();
            instance = null;
        }
    }
}

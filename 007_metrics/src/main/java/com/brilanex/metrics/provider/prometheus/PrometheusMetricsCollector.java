/*
 * Prometheus-backed collector: after the base class has loaded metric metadata and the filter
 * list, run creates one CollectorRegistry per configured port and registers each selected counter
 * or gauge in the registry named by its metadata. It then logs the metrics and starts one HTTP
 * scrape server per port. Registries are found by registry name, trimmed and lower-cased, so the
 * mapping passed in decides which port exposes which metrics. Callers then fetch wrappers through
 * getCounter and getGauge, and stop shuts down the HTTP servers.
 */
package com.brilanex.metrics.provider.prometheus;

import com.brilanex.metrics.MetricException;
import com.brilanex.metrics.MetricMetadata;
import com.brilanex.metrics.MetricName;
import com.brilanex.metrics.MetricType;
import com.brilanex.metrics.MetricsCollector;
import com.brilanex.metrics.RsysCounter;
import com.brilanex.metrics.RsysGauge;
import com.brilanex.metrics.provider.NoOpMetricsCollector;
import com.brilanex.metrics.strategy.MetricsDiscoverStrategy;
import com.brilanex.metrics.strategy.MetricsFilterStrategy;

import io.prometheus.client.CollectorRegistry;
import io.prometheus.client.Counter;
import io.prometheus.client.Gauge;
import io.prometheus.client.exporter.HTTPServer;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrometheusMetricsCollector extends MetricsCollector {
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    private final Map<Integer, String> portToRegistryNameMapping;
    private final String hostAddress;
    /**
     * Servers started so far, kept so that stop can halt them.
     */
    private final List<HTTPServer> scrapeTargets;

    /**
     * Keyed by registry name trimmed and lower-cased; getCollectorRegistryFor normalises metadata
     * names the same way.
     */
    private Map<String, CollectorRegistry> nameToCollectorMap = new HashMap<>();
    /**
     * One registry per port; startScrapeEndpoints serves each registry on its own port.
     */
    private Map<Integer, CollectorRegistry> portToCollectorMap = new HashMap<>();
    /**
     * Hold only metrics that were actually registered; getCounter and getGauge use their absence
     * to choose between a no-op and an error.
     */
    private Map<MetricName, PrometheusCounterWrapper> counters = new HashMap<>();
    private Map<MetricName, PrometheusGaugeWrapper> gauges = new HashMap<>();

    /**
     * Rejects a null or empty port mapping and a null or empty host with MetricException; the
     * mapping is copied, so later changes by the caller have no effect.
     */
    public PrometheusMetricsCollector(MetricsDiscoverStrategy metricsDiscoverStrategy,
            MetricsFilterStrategy metricsFilterStrategy,
            String hostAddress,
            Map<Integer, String> portToMetricRegistryMap) {
        super(metricsDiscoverStrategy, metricsFilterStrategy);
        if (portToMetricRegistryMap == null || portToMetricRegistryMap.isEmpty()) {
            throw new MetricException("portToMetricRegistryNameMap can't be empty");
        }
        if (StringUtils.isEmpty(hostAddress)) {
            throw new MetricException("hostAddress can't be empty");
        }
        this.portToRegistryNameMapping = new HashMap<>(portToMetricRegistryMap);
        this.hostAddress = hostAddress;
        this.scrapeTargets = new ArrayList<>(portToMetricRegistryMap.size());
    }

    /**
     * Order matters: registries must exist before metrics can be registered in them, and servers
     * start last so each one serves a fully populated registry.
     */
    @Override
    protected void run() {
        buildMetricRegistries();
        initializeMetrics();
        printMetrics();
        startScrapeEndpoints();
        LOGGER.info("Prometheus Metrics Collector is running");
    }

    /**
     * If two ports map to names that are equal after trimming and lower-casing, the later put wins
     * in nameToCollectorMap, so metrics register only in that registry and the other port serves
     * an empty one.
     */
    private void buildMetricRegistries() {
        portToRegistryNameMapping.forEach((port, registryName) -> {
            CollectorRegistry collectorRegistry = new CollectorRegistry();
            portToCollectorMap.put(port, collectorRegistry);
            nameToCollectorMap.put(registryName.trim().toLowerCase(), collectorRegistry);
        });
    }

    /**
     * An empty filter list means every discovered metric is registered; otherwise only the listed
     * names are.
     */
    private void initializeMetrics() {
        if (!filteredMetrics.isEmpty()) {
            filteredMetrics.forEach(this::registerMetric);
        } else {
            registerAllMetrics();
        }
    }

    /**
     * Only COUNTER and GAUGE create anything; HISTOGRAM and SUMMARY metadata pass validation but
     * register nothing, so getCounter or getGauge on those names throws.
     */
    private void registerMetric(MetricName metricName) {
        if (isValidForRegistration(metricName)) {
            MetricMetadata metadata = metricsMetadata.get(metricName);
            MetricType metricType = metadata.getType();
            if (metricType == MetricType.COUNTER) {
                Counter counter = buildAndRegisterCounter(metadata);
                counters.put(metricName, new PrometheusCounterWrapper(counter));
            } else if (metricType == MetricType.GAUGE) {
                Gauge gauge = buildAndRegisterGauge(metadata);
                gauges.put(metricName, new PrometheusGaugeWrapper(gauge));
            }
        }
    }

    /**
     * A name without metadata is an error and aborts start, while a missing registry only skips
     * the metric, which getCounter or getGauge then answer with a no-op.
     */
    private boolean isValidForRegistration(MetricName metricName) {
        MetricMetadata metricMetaData = metricsMetadata.get(metricName);
        if (metricMetaData == null) {
            throw new MetricException(String.format("Metadata for Metric [%s] is not found", metricName));
        }
        if (getCollectorRegistryFor(metricMetaData) == null) {
            LOGGER.error("Registry [{}] configured for the metric [{}] is not found in portToRegistryNameMapping. This metric is not considered for scraping",
                    metricMetaData.getRegistry(),
                    metricMetaData.getName());
            return false;
        }
        return true;
    }

    private void registerAllMetrics() {
        metricsMetadata.keySet().forEach(this::registerMetric);
    }

    /**
     * A bind failure becomes a MetricException; servers already added stay in scrapeTargets, and
     * the failure handling in MetricsCollector.runWith calls shutdown, whose stop halts them.
     */
    private void startScrapeEndpoints() {
        portToCollectorMap.forEach((port, registry) -> {
            try {
                scrapeTargets.add(createAndRunHttpServer(port, registry));
                LOGGER.info("Scraping Port : [{}] for Registry : [{}]", port, portToRegistryNameMapping.get(port));
            } catch (IOException e) {
                throw new MetricException("Failed to start end point for scraping", e);
            }
        });
    }

    /**
     * The HTTPServer starts serving the registry on hostAddress:port as soon as it is constructed.
     */
    private HTTPServer createAndRunHttpServer(Integer port, CollectorRegistry collectorRegistry) throws IOException {
        return new HTTPServer(new InetSocketAddress(hostAddress, port), collectorRegistry);
    }

    /**
     * A registered counter is returned as is. A name whose metadata says COUNTER but which was not
     * registered (filtered out, or its registry missing) gets the shared no-op counter. Anything
     * else, including a gauge name, throws MetricException.
     */
    @Override
    public RsysCounter getCounter(MetricName name) {
        PrometheusCounterWrapper counter = counters.get(name);
        if (counter == null) {
            if (isMetricConfiguredFor(name, MetricType.COUNTER)) {
                LOGGER.info("Metric [{}] is configured but not in the required metrics list, "
                        + "returning a NoOpCounter", name);
                return NoOpMetricsCollector.noOpCounter;
            }
            throw new MetricException(String.format("Metric [%s] of type Counter is not found", name));
        }
        return counter;
    }

    /**
     * Same resolution as getCounter, applied to GAUGE metadata and the shared no-op gauge.
     */
    @Override
    public RsysGauge getGauge(MetricName name) {
        PrometheusGaugeWrapper gauge = gauges.get(name);
        if (gauge == null) {
            if (isMetricConfiguredFor(name, MetricType.GAUGE)) {
                LOGGER.info("Metric [{}] is configured but not in the required metrics list, "
                        + "returning a NoOpGauge", name);
                return NoOpMetricsCollector.noOpGauge;
            }
            throw new MetricException(String.format("Metric [%s] of type Gauge is not found", name));
        }
        return gauge;
    }

    private boolean isMetricConfiguredFor(MetricName name, MetricType lookupMetricType) {
        MetricMetadata metric = metricsMetadata.get(name);
        return metric != null && metric.getType() == lookupMetricType;
    }

    /**
     * Label names come from metadata; the registry lookup here succeeds because
     * isValidForRegistration already rejected metrics without one.
     */
    private Counter buildAndRegisterCounter(MetricMetadata metricMetaData) {
        return Counter.build(metricMetaData.getName(), metricMetaData.getDescription())
                .labelNames(metricMetaData.getLabels())
                .register(getCollectorRegistryFor(metricMetaData));
    }

    private Gauge buildAndRegisterGauge(MetricMetadata metricMetaData) {
        return Gauge.build(metricMetaData.getName(), metricMetaData.getDescription())
                .labelNames(metricMetaData.getLabels())
                .register(getCollectorRegistryFor(metricMetaData));
    }

    private CollectorRegistry getCollectorRegistryFor(MetricMetadata metricMetaData) {
        // Trimmed and lower-cased to match the keys built in buildMetricRegistries.
        return nameToCollectorMap.get(metricMetaData.getRegistry().trim().toLowerCase());
    }

    /**
     * Logs a count line for each kind, then each counter at debug level and each gauge at info
     * level.
     */
    private void printMetrics() {
        printCounterMetrics();
        printGaugeMetrics();
    }

    private void printCounterMetrics() {
        LOGGER.info("[{}] Counter Metrics created", counters.size());
        counters.values().forEach(PrometheusCounterWrapper::print);
    }

    private void printGaugeMetrics() {
        LOGGER.info("[{}] Gauge Metrics created", gauges.size());
        gauges.values().forEach(PrometheusGaugeWrapper::print);
    }

    /**
     * Stops the HTTP servers only; registries and metric maps are left as they are.
     */
    @Override
    public void stop() {
        scrapeTargets.forEach(HTTPServer::stop);
    }
}

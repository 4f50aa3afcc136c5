/*
 * Finds every field annotated with @Metric in classpath entries for the com.brilanex package and
 * turns each annotation into a MetricMetadata keyed by its MetricName. getMetricsMetaData scans,
 * builds the map through convertToMetricMetadata, then logs each field and its annotation through
 * printMetricsMetaData before returning. Each call rescans the classpath; no state is kept between
 * calls.
 */
package com.brilanex.metrics.strategy;

import com.brilanex.metrics.Metric;
import com.brilanex.metrics.MetricMetadata;
import com.brilanex.metrics.MetricName;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.reflections.Reflections;
import org.reflections.scanners.FieldAnnotationsScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverMetricsWithAnnotationStrategy implements MetricsDiscoverStrategy {
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @Override
    public Map<MetricName, MetricMetadata> getMetricsMetaData() {
        // Only field annotations are indexed, and only from classpath entries holding
        // "com.brilanex", so @Metric on methods, classes or fields in other packages is never
        // found.
        Reflections annotatedFieldsInBrilanexLibraries = new Reflections(new ConfigurationBuilder()
                .setUrls(ClasspathHelper.forPackage("com.brilanex"))
                .setScanners(new FieldAnnotationsScanner())
        );
        Set<Field> fieldsAnnotatedWithMetric = annotatedFieldsInBrilanexLibraries.getFieldsAnnotatedWith(Metric.class);
        // Keys come from the annotation's name, and Collectors.toMap throws IllegalStateException
        // if two fields share a name, so metric names must be unique across the scanned code.
        Map<MetricName, MetricMetadata> metricsMetadataMap = fieldsAnnotatedWithMetric.stream()
                .collect(Collectors.toMap(field -> new MetricName(field.getAnnotation(Metric.class).name()),
                        field -> convertToMetricMetadata(field.getAnnotation(Metric.class))));

        // Logging runs after the map is built, so a duplicate name fails before anything is
        // logged.
        printMetricsMetaData(fieldsAnnotatedWithMetric);

        return metricsMetadataMap;
    }

    /**
     * The builder's constructor takes type, name and description, while registry and labels are
     * set through the builder before build.
     */
    private MetricMetadata convertToMetricMetadata(Metric metric) {
        return new MetricMetadata.Builder(metric.type(), metric.name(), metric.description())
                .registry(metric.registry())
                .labels(metric.labels())
                .build();
    }

    private void printMetricsMetaData(Set<Field> fieldsAnnotatedWithMetric) {
        LOGGER.info("All metric's Metadata");
        fieldsAnnotatedWithMetric.forEach(
                field -> LOGGER.info("\n Metric Variable Declaration : {}\n Metadata : {}", field,
                        field.getAnnotation(Metric.class)));
    }

}

/*
 * Holds one metric's type, name, description, registry name and label names in final fields, and
 * the private constructor means it is built through the nested Builder. The Builder normalises its
 * input by trimming text, so registry and label lookups made later see no stray spaces.
 */
package com.brilanex.metrics;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * MetricMetaData is used to store The details(meta data) about the metric
 * 
 */
public class MetricMetadata {
    private final MetricType type;
    private final String name;
    private final String description;
    private final String registry;
    private final String[] labels;

    /**
     * Copies the builder's values; registry and labels stay null if their builder setters were
     * never called.
     */
    private MetricMetadata(Builder builder) {
        this.type = builder.type;
        this.name = builder.name;
        this.description = builder.description;
        this.registry = builder.registry;
        this.labels = builder.labels;
    }

    public MetricType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getRegistry() {
        return registry;
    }

    public String[] getLabels() {
        return labels;
    }

    public static final class Builder {
        private final MetricType type;
        private final String name;
        private final String description;
        private String registry;
        private String[] labels;

        /**
         * Type, name and description are required, and a null for any of them throws
         * NullPointerException; name and description are stored trimmed.
         */
        public Builder(MetricType type, String name, String description) {
            Objects.requireNonNull(type);
            Objects.requireNonNull(name);
            Objects.requireNonNull(description);
            this.type = type;
            this.name = name.trim();
            this.description = description.trim();
        }

        /**
         * A null or blank value becomes the empty string; otherwise it is trimmed, so " PM " is
         * stored as "PM".
         */
        public Builder registry(String val) {
            this.registry = StringUtils.isNotBlank(val) ? val.trim() : StringUtils.EMPTY;
            return this;
        }

        public Builder labels(String[] val) {
            this.labels = trimLabelNames(val);
            return this;
        }

        public MetricMetadata build() {
            return new MetricMetadata(this);
        }

        /**
         * A null array yields an empty array; each element is trimmed, so elements must be
         * non-null or String::trim throws. For example {" a", "b "} becomes {"a", "b"}.
         */
        private String[] trimLabelNames(String[] lblNames) {
            if (lblNames != null) {
                List<String> trimmedLblNameList = Arrays.stream(lblNames)
                        .map(String::trim)
                        .collect(Collectors.toList());
                return trimmedLblNameList.toArray(new String[0]);
            }
            return new String[0];
        }
    }
}

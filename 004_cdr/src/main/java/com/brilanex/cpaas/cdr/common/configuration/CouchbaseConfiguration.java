/*
 * Supplies Spring Data Couchbase with the connection string, bucket, user and password, each read
 * from a JVM system property, and enables reactive repositories in the repository package. When
 * the base class asks for any of these values and it is missing or blank, the process exits with
 * status 1. When managedCouchbase is true, TLS and DNS SRV lookup are enabled on the cluster
 * environment.
 */
package com.brilanex.cpaas.cdr.common.configuration;

import com.couchbase.client.core.env.IoConfig;
import com.couchbase.client.core.env.SecurityConfig;
import com.couchbase.client.java.env.ClusterEnvironment;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.data.couchbase.config.AbstractCouchbaseConfiguration;
import org.springframework.data.couchbase.repository.config.EnableReactiveCouchbaseRepositories;

/**
 *.
 * Couchbase configuration
 */
@Configuration
@PropertySource("classpath:message.properties")
@EnableReactiveCouchbaseRepositories(basePackages = "com.brilanex.cpaas.cdr.infrastructure.repository")
public class CouchbaseConfiguration extends AbstractCouchbaseConfiguration {
    private static final Logger LOGGER = LoggerFactory.getLogger(CouchbaseConfiguration.class);

    @Override
    public String getConnectionString() {
        String couchbaseHostList = "couchbase://" + getSystemProperty("cpaasCouchbaseHost",
                "couchbase host ip : {}", "Invalid Couchbase host value." + "Use cmd arg -D" + "cpaasCouchbaseHost" + " to set its value.", true);
        LOGGER.info("couchbase Connection Strings : {}", couchbaseHostList);
        return couchbaseHostList;
    }

    @Override
    public String getBucketName() {
        return getSystemProperty("cpaasCdrBucket",
                "couchbase bucket : {}", "Invalid Couchbase bucket name." + "Use cmd arg -D" + "cpaasCdrBucket" + " to set its value.", true);
    }

    @Override
    public String getUserName() {
        return getSystemProperty("couchbaseDbUser",
                "couchbase username : {}", "Invalid Couchbase user name." + "Use cmd arg -D" + "couchbaseDbUser" + " to set its value.", true);
    }

    @Override
    public String getPassword() {
        // Passing false keeps the password value out of the info log. The error message for a
        // missing value is still logged.
        return getSystemProperty("couchbaseDbPassword",
                "couchbase password : {}", "Invalid Couchbase password."
                        + "Use cmd arg -D" + "couchbaseDbPassword" + " to set its value.", false);
    }

    @Override
    protected void configureEnvironment(final ClusterEnvironment.Builder builder) {
        // Only the exact lower-case string true enables this. An unset property or any other value
        // leaves the builder defaults in place.
        if ("true".equals(System.getProperty("managedCouchbase"))) {
            builder.securityConfig(SecurityConfig.enableTls(true))
                    .ioConfig(IoConfig.enableDnsSrv(true));
        }
    }

    /**
     * Returns the property value or ends the JVM. The info message receives the value as its
     * single placeholder and is logged before the blank check, so a missing property logs as null.
     */
    private String getSystemProperty(final String name, final String infoLog, final String errorLog,
                                     final boolean enableInfoLog) {
        String value = System.getProperty(name);
        if (enableInfoLog) {
            LOGGER.info(infoLog, value);
        }
        if (StringUtils.isBlank(value)) {
            LOGGER.error(errorLog);
            // System.exit does not return normally, so a blank value never reaches the caller.
            System.exit(1);
        }
        return value;
    }
}

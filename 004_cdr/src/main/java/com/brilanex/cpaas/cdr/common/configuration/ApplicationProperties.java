package com.brilanex.cpaas.cdr.common.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives access to application.properties outside Spring. ApplicationConstant reads it in static
 * initialisers, which may run before Spring starts, so the file is loaded here, once, from the
 * classpath. Spring reads the same file for its @Value injections.
 */
public class ApplicationProperties {

    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationProperties.class);

    private static final String PROPERTIES_FILE = "application.properties";

    private static final ApplicationProperties INSTANCE = new ApplicationProperties();

    private final Properties properties = new Properties();

    /**
     * A missing or unreadable file is logged and leaves every key unset.
     */
    private ApplicationProperties() {
        try (InputStream inputStream = ApplicationProperties.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE)) {
            if (inputStream != null) {
                properties.load(inputStream);
            } else {
                LOGGER.error("property file '{}' not found in the classpath", PROPERTIES_FILE);
            }
        } catch (IOException e) {
            LOGGER.error("unable to read property file '{}'", PROPERTIES_FILE, e);
        }
    }

    public static ApplicationProperties getInstance() {
        return INSTANCE;
    }

    /**
     * @param key the property key
     * @return the value, or null when the key is not set
     */
    public String getConfiguration(String key) {
        return properties.getProperty(key);
    }
}

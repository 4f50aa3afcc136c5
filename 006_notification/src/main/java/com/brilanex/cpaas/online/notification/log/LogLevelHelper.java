/*
 * Changes Log4j 2 logger levels at runtime from module-to-level maps. The constructor scans
 * com.brilanex classpath fields for ModuleLogger and maps each lowercased module key to a logger
 * name. updateLogLevel converts a payload to string pairs. For each module in that map, it sets
 * the level on the exactly matching logger config and refreshes the logger context.
 */
package com.brilanex.cpaas.online.notification.log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brilanex.cpaas.nats.util.NatsUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.reflections.Reflections;
import org.reflections.scanners.FieldAnnotationsScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;
import org.springframework.stereotype.Component;

@Component
public class LogLevelHelper {

    private final static Logger logger = LoggerFactory.getLogger(LogLevelHelper.class);
    private final static Marker INFO_MARKER = MarkerFactory.getMarker("-INFO");
    /**
     * Built once in the constructor and not changed afterwards; keys are lowercased, trimmed
     * module names.
     */
    private final Map<String, String> moduleToLoggerMap;

    private final ObjectMapper objectMapper;

    public LogLevelHelper(){
        objectMapper = NatsUtil.buildObjectMapperWithTransportable();
        moduleToLoggerMap = locateAndBuildModuleToLoggerMap();
    }

    Map<String, String> getModuleToLoggerMap() {
        return moduleToLoggerMap;
    }

    private Map<String, String> locateAndBuildModuleToLoggerMap() {

        logger.info(
                "Start finding Module to Logger Mapping using Annotation : [{}]",
                ModuleLogger.class.getSimpleName()
        );
        // Only classpath URLs for the com.brilanex package are scanned; annotated fields elsewhere
        // are not found.
        Reflections annotatedFieldsInBrilanexLibraries = new Reflections(new ConfigurationBuilder()
                .setUrls(ClasspathHelper.forPackage("com.brilanex")).setScanners(new FieldAnnotationsScanner()));

        Set<Field> fieldsAnnotatedWithModuleLogger = annotatedFieldsInBrilanexLibraries.getFieldsAnnotatedWith(ModuleLogger.class);

        // Collectors.toMap throws IllegalStateException when two annotated fields share a module
        // key after lowercasing and trimming, which makes the constructor fail.
        Map<String, String> loggerMap= fieldsAnnotatedWithModuleLogger.stream().collect(Collectors.toMap(
                field -> field.getAnnotation(ModuleLogger.class).module().toLowerCase().trim(),
                field -> field.getAnnotation(ModuleLogger.class).logger()
        ));
        logger.info("Module to Logger Map : {}", loggerMap);
        return loggerMap;
    }

    public void updateLogLevel(Object logConfigDto) {
        try {
            TypeReference<HashMap<String, String>> keyAndValueInString = new TypeReference<HashMap<String, String>>(){};
            // The payload must convert to a flat string-to-string map of module to level, for
            // example {"Billing": "DEBUG"}; anything else throws and is only logged below.
            HashMap<String, String> logConfigMap = objectMapper.convertValue(logConfigDto, keyAndValueInString);
            logger.debug("Log Config : {}", logConfigMap);
            // An exception from one entry, such as a level name Log4j does not know, stops the
            // remaining entries while levels already set stay changed; HashMap order decides which
            // entries ran.
            logConfigMap.forEach(this::changeLoggerLevel);
        }
        catch (Exception ex){
            logger.error("Exception in Setting Log Level", ex);
        }
    }

    private void changeLoggerLevel(String module, String level) {
        // The module is lowercased but not trimmed here, so Billing finds the key billing while "
        // billing" finds nothing; unknown modules are skipped without a log line.
        String loggerName= moduleToLoggerMap.get(module.toLowerCase());
        if (Objects.nonNull(loggerName)) {
            LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
            Optional<LoggerConfig> loggerConfig = getLoggerConfig(loggerName, ctx);
            if (loggerConfig.isPresent()){
                logger.warn(INFO_MARKER, "Setting log level to '{}' for the module '{}', logger is '{}'"
                        ,  level, module, loggerConfig.get() );
                LoggerConfig config = loggerConfig.get();
                config.setLevel(Level.valueOf(level));
                ctx.updateLoggers();  // This causes all Loggers to
                // refetch information from their LoggerConfig.
            }
        }
    }

    private Optional<LoggerConfig> getLoggerConfig(String logger, LoggerContext ctx) {
        Configuration config = ctx.getConfiguration();
        LoggerConfig loggerConfig = config.getLoggerConfig(logger);
        Optional<LoggerConfig> result;
        // Configuration.getLoggerConfig falls back to the closest ancestor config, ending at the
        // root, whose name is empty. Only an exact match is accepted, or the root when root is
        // asked for. Example: asking for com.brilanex.billing when only com.brilanex is configured
        // returns the com.brilanex config. That config is rejected, so the parent's level is not
        // changed.
        if (("".equals(loggerConfig.getName()) && !"root".equals(logger)) ||
                !"".equals(loggerConfig.getName()) && !logger.equals(loggerConfig.getName())){
            result = Optional.empty();
        }
        else {
            result = Optional.of(loggerConfig);
        }
        return result;
    }

    Level getCurrentLogLevelFor(String logger) {
        LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
        Optional<LoggerConfig> loggerConfig = getLoggerConfig(logger, ctx);
        // Returns null when the logger has no config of its own, following the exact-match rule in
        // getLoggerConfig.
        return loggerConfig.map(LoggerConfig::getLevel).orElse(null);
    }
}

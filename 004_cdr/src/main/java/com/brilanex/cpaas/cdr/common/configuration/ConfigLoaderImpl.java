/*
 * Pulls two configs from a config server over the shared WebClient, blocking until each one
 * arrives. The log config is passed to LogLevelHelper. The redaction config is returned, and on
 * the instance whose id is cdr-app-0 it may also start a scheduled redaction job. Both public
 * methods log any exception instead of propagating it.
 */
package com.brilanex.cpaas.cdr.common.configuration;

import com.brilanex.cpaas.cdr.business.redactor.RedactionJobScheduler;
import com.brilanex.cpaas.cdr.common.constant.ApplicationConstant;
import com.brilanex.cpaas.dto.BaseLogConfigDTO;
import com.brilanex.cpaas.dto.cdr.CdrRedactionConfigDTO;
import com.brilanex.cpaas.online.notification.log.LogLevelHelper;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Mono;

@Component
public class ConfigLoaderImpl implements ConfigLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @Autowired
    private WebClient webClient;

    @Autowired
    private LogLevelHelper logLevelHelper;

    @Autowired
    private RedactionJobScheduler redactionJobScheduler;

    @Override
    public void applyLogConfig() {
        LOGGER.info("Loading LogConfig from Config Server");
        try {
            // Fetch and apply share one try block, so a failed fetch skips the level update
            // entirely.
            BaseLogConfigDTO baseLogConfigDTO = fetchFromConfigManager(BaseLogConfigDTO.class,
                    ApplicationConstant.CDR_SERVICE_LOG_CONFIG_URI);
            logLevelHelper.updateLogLevel(baseLogConfigDTO);
        } catch (Exception e) {
            LOGGER.error("Failed to fetch logConfig from config manager."
                    + "Log Levels remain unchanged.", e);
        }
    }

    @Override
    public CdrRedactionConfigDTO applyModuleConfig() {
        LOGGER.info("Loading CdrRedactor from Config Server");
        CdrRedactionConfigDTO cdrRedactorConfigDTO = null;
        try {
            cdrRedactorConfigDTO = fetchFromConfigManager(CdrRedactionConfigDTO.class,
                    ApplicationConstant.CDR_REDACTION_CONFIG_URI);
            LOGGER.info("cdrRedactorConfigDTO : {}", cdrRedactorConfigDTO);
            // The match ignores case, and every other instance id skips job scheduling completely.
            if ("cdr-app-0".equalsIgnoreCase(ApplicationConstant.APP_INSTANCE_ID)) {
                LOGGER.info("{} instance id, Check for Auto redaction", ApplicationConstant.APP_INSTANCE_ID);
                configureRedactionJob(cdrRedactorConfigDTO);
            }
            // If scheduling throws, the fetched config is still returned below; if fetching
            // throws, null is.
            return cdrRedactorConfigDTO;
        } catch (Exception e) {
            LOGGER.error("Failed to fetch Cdr Redactor config from config manager.", e);
        }
        return cdrRedactorConfigDTO;
    }

    /**
     * Blocks the calling thread until the body arrives. A 4xx or 5xx response becomes a
     * ResponseStatusException carrying the status code, and an empty body makes block() return
     * null.
     */
    private <T> T fetchFromConfigManager(Class<T> type, final String uri) {
        return webClient.get().uri(uri).retrieve()
                .onStatus(HttpStatus::is4xxClientError,
                        error -> Mono.error(new ResponseStatusException(error.statusCode(), "Http Client Error")))
                .onStatus(HttpStatus::is5xxServerError,
                        error -> Mono.error(new ResponseStatusException(error.statusCode(), "Http Server Error")))
                .bodyToMono(type)
                .block();
    }

    private void configureRedactionJob(CdrRedactionConfigDTO cdrRedactorConfigDTO) throws SchedulerException {
        // Nothing is scheduled unless autoRedaction equals on, ignoring case. A null config or any
        // other value skips scheduling without a log line.
        if (Objects.nonNull(cdrRedactorConfigDTO) && "on".equalsIgnoreCase(cdrRedactorConfigDTO.getAutoRedaction())) {
            LOGGER.info("Auto redaction mode : {} Try to schedule CDR Redaction JOB", cdrRedactorConfigDTO.getAutoRedaction());
            // The blank checks run before parseInt, so parseInt never sees a blank interval. A
            // non-numeric interval throws NumberFormatException, which reaches the catch in
            // applyModuleConfig. The interval must be strictly greater than
            // MIN_REDACTION_INTERVAL, and it only gates scheduling: just the cron string is passed
            // on.
            if (StringUtils.isNotBlank(cdrRedactorConfigDTO.getCronSchedule()) && StringUtils.isNotBlank(cdrRedactorConfigDTO.getRedactionInterval())
                    && Integer.parseInt(cdrRedactorConfigDTO.getRedactionInterval()) > ApplicationConstant.MIN_REDACTION_INTERVAL) {
                redactionJobScheduler.startScheduler(cdrRedactorConfigDTO.getCronSchedule());

            } else {
                LOGGER.warn("Mandatory params are missing to schedule Auto CDR redaction");
            }
        }
    }
}

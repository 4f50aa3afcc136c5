package com.brilanex.cpaas.cdr.business.redactor;

import com.brilanex.cpaas.cdr.common.configuration.ApplicationConfigProvider;
import com.brilanex.cpaas.cdr.common.constant.ApplicationConstant;
import com.brilanex.cpaas.cdr.common.util.ApplicationUtil;
import com.brilanex.cpaas.cdr.common.util.DBUtil;
import com.brilanex.cpaas.cdr.infrastructure.repository.CdrRepository;
import com.brilanex.cpaas.dto.cdr.CdrRedactionConfigDTO;

import java.util.Arrays;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.Mono;

/**
 * Redacts, on every run, the CDRs whose callAttemptTime is at least redactionInterval minutes old,
 * with the same steps as a redaction on request: DBUtil.redactCdr masks the configured fields and
 * DBUtil.saveToDB stores the record. CDRs redacted by an earlier run match again; masking them
 * again leaves them unchanged.
 */
@DisallowConcurrentExecution
public class RedactionJob implements Job {

    private static final Logger LOGGER = LoggerFactory.getLogger(RedactionJob.class);

    static final String CONFIG_PROVIDER = "applicationConfigProvider";
    static final String REPOSITORY = "cdrRepository";
    static final String DB_TIMEOUT = "dbTimeout";

    /**
     * Saves in flight at a time.
     */
    private static final int SAVE_CONCURRENCY = 8;

    @Override
    public void execute(JobExecutionContext context) {
        JobDataMap jobDataMap = context.getMergedJobDataMap();
        ApplicationConfigProvider configProvider = (ApplicationConfigProvider) jobDataMap.get(CONFIG_PROVIDER);
        CdrRepository repository = (CdrRepository) jobDataMap.get(REPOSITORY);
        Integer dbTimeout = (Integer) jobDataMap.get(DB_TIMEOUT);

        CdrRedactionConfigDTO config = configProvider.getCdrRedactionConfigDTO();
        if (config == null || !"on".equalsIgnoreCase(config.getAutoRedaction())) {
            LOGGER.warn("Auto redaction is not on in the current CdrRedactionConfig: {}, nothing redacted", config);
            return;
        }
        String[] fieldsToBeRedacted = ApplicationUtil.getFieldsToBeRedacted(config.getFieldsToBeRedacted());
        if (fieldsToBeRedacted.length == 0) {
            LOGGER.warn("CdrRedactionConfig names no fields to be redacted, nothing redacted");
            return;
        }
        try {
            long redactionInterval = Long.parseLong(config.getRedactionInterval().trim());
            // callAttemptTime is stored as UTC text in this same format, so the text comparison of
            // the query orders it by time.
            String redactBefore = ApplicationUtil.getDateTime(ApplicationConstant.UTC,
                    ApplicationUtil.getUTCCurrentDateTime(), redactionInterval);
            LOGGER.info("CDR redaction started: fields {} of CDRs with callAttemptTime up to {} ({} minutes ago)",
                    Arrays.toString(fieldsToBeRedacted), redactBefore, redactionInterval);
            Long redacted = repository.findCdrBeforeTimestamp(ApplicationConstant.CDR, redactBefore)
                    .flatMap(DBUtil.redactCdr(fieldsToBeRedacted, config.getMaskingCharacters()))
                    .flatMap(cdr -> DBUtil.saveToDB(repository, dbTimeout).apply(cdr)
                            .onErrorResume(throwable -> {
                                LOGGER.error("unable to save redacted cdr: {}", cdr.getId(), throwable);
                                return Mono.empty();
                            }), SAVE_CONCURRENCY)
                    .count()
                    .block();
            LOGGER.info("CDR redaction done: {} CDRs redacted", redacted);
        } catch (Exception e) {
            LOGGER.error("CDR redaction failed", e);
        }
    }
}

package com.brilanex.cpaas.cdr.business.redactor;

import com.brilanex.cpaas.cdr.common.configuration.ApplicationConfigProvider;
import com.brilanex.cpaas.cdr.common.util.SchedulerUtil;
import com.brilanex.cpaas.cdr.infrastructure.repository.CdrRepository;

import org.quartz.JobDataMap;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Schedules RedactionJob, the automatic CDR redaction. ConfigLoaderImpl starts it on instance
 * cdr-app-0 when the CdrRedactionConfig has autoRedaction "on"; the job reads that config from
 * ApplicationConfigProvider on every run.
 */
@Component
public class RedactionJobScheduler {

    private static final Logger LOGGER = LoggerFactory.getLogger(RedactionJobScheduler.class);

    @Value("${db.query.timeout}")
    private Integer dbTimeout;

    /**
     * Field injection: ApplicationConfigProvider reaches this bean back through ConfigLoaderImpl.
     */
    @Autowired
    private ApplicationConfigProvider applicationConfigProvider;

    private final CdrRepository repository;

    private Scheduler scheduler;

    public RedactionJobScheduler(CdrRepository repository) {
        this.repository = repository;
    }

    /**
     * Starts (or, when the config is loaded again, reschedules) the redaction job.
     *
     * @param cron Quartz cron expression from CdrRedactionConfig.cronSchedule
     * @throws SchedulerException when the scheduler cannot start or the cron expression is invalid
     */
    public synchronized void startScheduler(String cron) throws SchedulerException {
        JobDataMap jobDataMap = new JobDataMap();
        jobDataMap.put(RedactionJob.CONFIG_PROVIDER, applicationConfigProvider);
        jobDataMap.put(RedactionJob.REPOSITORY, repository);
        jobDataMap.put(RedactionJob.DB_TIMEOUT, dbTimeout);
        scheduler = SchedulerUtil.schedule(scheduler, "cdrRedaction", RedactionJob.class, jobDataMap, cron);
        LOGGER.info("cdr redaction job scheduled with cron: {}", cron);
    }
}

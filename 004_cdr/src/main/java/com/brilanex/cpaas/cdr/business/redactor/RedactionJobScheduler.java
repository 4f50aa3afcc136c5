package com.brilanex.cpaas.cdr.business.redactor;

import com.brilanex.cpaas.cdr.common.configuration.ApplicationConfigProvider;
import com.brilanex.cpaas.cdr.infrastructure.repository.CdrRepository;

import java.util.Properties;
import java.util.Set;

import javax.annotation.PreDestroy;

import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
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
        JobDetail job = JobBuilder.newJob(RedactionJob.class)
                .withIdentity("cdrRedactionJob", "cdr")
                .usingJobData(jobDataMap)
                .build();
        Trigger trigger = TriggerBuilder.newTrigger()
                .withIdentity("cdrRedactionTrigger", "cdr")
                .withSchedule(CronScheduleBuilder.cronSchedule(cron))
                .build();
        if (scheduler == null) {
            scheduler = new StdSchedulerFactory(quartzProperties()).getScheduler();
        }
        scheduler.scheduleJob(job, Set.of(trigger), true);
        scheduler.start();
        LOGGER.info("cdr redaction job scheduled with cron: {}, next run at: {}", cron,
                scheduler.getTrigger(trigger.getKey()).getNextFireTime());
    }

    @PreDestroy
    public synchronized void stop() throws SchedulerException {
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    /**
     * A scheduler of its own, in memory, with one worker thread: runs never overlap.
     */
    private static Properties quartzProperties() {
        Properties properties = new Properties();
        properties.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "CdrRedactionScheduler");
        properties.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_CLASS, "org.quartz.simpl.SimpleThreadPool");
        properties.setProperty("org.quartz.threadPool.threadCount", "1");
        properties.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, "org.quartz.simpl.RAMJobStore");
        return properties;
    }
}

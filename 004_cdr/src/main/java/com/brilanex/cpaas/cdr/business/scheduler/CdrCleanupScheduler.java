package com.brilanex.cpaas.cdr.business.scheduler;

import com.brilanex.cpaas.cdr.common.constant.ApplicationConstant;
import com.brilanex.cpaas.cdr.common.util.SchedulerUtil;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrsExport;
import com.brilanex.cpaas.cdr.infrastructure.repository.GenericRepository;

import org.quartz.JobDataMap;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.couchbase.core.ReactiveCouchbaseTemplate;
import org.springframework.stereotype.Component;

/**
 * Schedules CdrCleanupJob, which removes purged exports with their CSV files and old limit
 * documents. The job gets the Spring beans it needs through its JobDataMap.
 */
@Component
public class CdrCleanupScheduler {

    private static final Logger LOGGER = LoggerFactory.getLogger(CdrCleanupScheduler.class);

    /**
     * Seconds, like the handlers' timeouts.
     */
    @Value("${db.query.timeout}")
    private Integer dbTimeout;

    @Value("${db.list.query.timeout}")
    private Integer dbListTimeout;

    private final ReactiveCouchbaseTemplate reactiveCouchbaseTemplate;

    private final GenericRepository<CdrsExport> exportRepository;

    private Scheduler scheduler;

    public CdrCleanupScheduler(ReactiveCouchbaseTemplate reactiveCouchbaseTemplate,
                               GenericRepository<CdrsExport> exportRepository) {
        this.reactiveCouchbaseTemplate = reactiveCouchbaseTemplate;
        this.exportRepository = exportRepository;
    }

    /**
     * Starts (or, when called again, reschedules) the cleanup job.
     *
     * @param cron Quartz cron expression, e.g. "0 0 1 * * ?" for 01:00 every day
     * @throws SchedulerException when the scheduler cannot start or the cron expression is invalid
     */
    public synchronized void startCdrScheduler(String cron) throws SchedulerException {
        JobDataMap jobDataMap = new JobDataMap();
        jobDataMap.put(CdrCleanupJob.TEMPLATE, reactiveCouchbaseTemplate);
        jobDataMap.put(CdrCleanupJob.EXPORT_REPOSITORY, exportRepository);
        // mountPath must end with a path separator, as for CdrHandler: file names are appended to it.
        jobDataMap.put(CdrCleanupJob.MOUNT_PATH, ApplicationConstant.PV_MOUNT_PATH);
        jobDataMap.put(CdrCleanupJob.DB_TIMEOUT, dbTimeout);
        jobDataMap.put(CdrCleanupJob.DB_LIST_TIMEOUT, dbListTimeout);
        scheduler = SchedulerUtil.schedule(scheduler, "cdrCleanup", CdrCleanupJob.class, jobDataMap, cron);
        LOGGER.info("cdr cleanup job scheduled with cron: {}", cron);
    }
}

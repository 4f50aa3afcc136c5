package com.brilanex.cpaas.cdr.common.util;

import java.util.Properties;
import java.util.Set;

import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Runs a Quartz job on a cron, on a scheduler of its own, in memory, with one worker thread: runs
 * of the job never overlap.
 */
public final class SchedulerUtil {

    private SchedulerUtil() {
    }

    /**
     * Scheduling a job of the same name again replaces it, so a new cron takes effect at once.
     *
     * @param scheduler the scheduler of an earlier call, or null to create one
     * @return the scheduler running the job
     * @throws SchedulerException when the scheduler cannot start or the cron expression is invalid
     */
    public static Scheduler schedule(Scheduler scheduler, String name, Class<? extends Job> jobClass,
                                     JobDataMap jobDataMap, String cron) throws SchedulerException {
        JobDetail job = JobBuilder.newJob(jobClass)
                .withIdentity(name + "Job", "cdr")
                .usingJobData(jobDataMap)
                .build();
        Trigger trigger = TriggerBuilder.newTrigger()
                .withIdentity(name + "Trigger", "cdr")
                .withSchedule(CronScheduleBuilder.cronSchedule(cron))
                .build();
        Scheduler quartzScheduler = scheduler;
        if (quartzScheduler == null) {
            Properties properties = new Properties();
            properties.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, name + "Scheduler");
            properties.setProperty(StdSchedulerFactory.PROP_THREAD_POOL_CLASS, "org.quartz.simpl.SimpleThreadPool");
            properties.setProperty("org.quartz.threadPool.threadCount", "1");
            properties.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, "org.quartz.simpl.RAMJobStore");
            quartzScheduler = new StdSchedulerFactory(properties).getScheduler();
        }
        quartzScheduler.scheduleJob(job, Set.of(trigger), true);
        quartzScheduler.start();
        return quartzScheduler;
    }
}

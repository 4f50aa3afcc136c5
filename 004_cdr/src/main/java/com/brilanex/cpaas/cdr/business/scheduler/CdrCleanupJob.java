/*
 * Reads its collaborators and timeouts from the merged JobDataMap, takes one cutoff instant, then
 * runs two independent reactive removals one after the other, blocking on each. Exports come from
 * a repository lookup by id prefix and are filtered on purgeDate in this code. Limits are selected
 * by a parameterised query that already applies the cutoff. Both removals delete one document at a
 * time, log and skip a failed item, and count only successful removals.
 */
package com.brilanex.cpaas.cdr.business.scheduler;

import com.couchbase.client.java.json.JsonArray;
import com.couchbase.client.java.query.QueryOptions;
import com.couchbase.client.java.query.ReactiveQueryResult;
import com.brilanex.cpaas.cdr.common.constant.ApplicationConstant;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrsExport;
import com.brilanex.cpaas.cdr.infrastructure.repository.GenericRepository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;

import org.apache.commons.lang3.StringUtils;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.couchbase.core.ReactiveCouchbaseTemplate;

import reactor.core.publisher.Mono;

/**
 * Removes, on every run, the CdrsExport documents whose purgeDate has passed together with their
 * CSV files, and the CdrsExportLimit documents whose purgeDate has passed. Every instance runs it;
 * a document another instance removed first is only logged.
 */
@DisallowConcurrentExecution
public class CdrCleanupJob implements Job {

    private static final Logger LOGGER = LoggerFactory.getLogger(CdrCleanupJob.class);

    /**
     * Package-private so that CdrCleanupScheduler fills the map under these same names.
     */
    static final String TEMPLATE = "reactiveCouchbaseTemplate";
    static final String EXPORT_REPOSITORY = "exportRepository";
    static final String MOUNT_PATH = "mountPath";
    static final String DB_TIMEOUT = "dbTimeout";
    static final String DB_LIST_TIMEOUT = "dbListTimeout";

    @Override
    @SuppressWarnings("unchecked")
    public void execute(JobExecutionContext context) {
        JobDataMap jobDataMap = context.getMergedJobDataMap();
        ReactiveCouchbaseTemplate template = (ReactiveCouchbaseTemplate) jobDataMap.get(TEMPLATE);
        GenericRepository<CdrsExport> exportRepository = (GenericRepository<CdrsExport>) jobDataMap.get(EXPORT_REPOSITORY);
        String mountPath = jobDataMap.getString(MOUNT_PATH);
        // The stored integers are seconds: 5 gives a five-second timeout on each single removal,
        // and the list timeout bounds the limit query.
        Duration dbTimeout = Duration.ofSeconds(jobDataMap.getIntValue(DB_TIMEOUT));
        Duration dbListTimeout = Duration.ofSeconds(jobDataMap.getIntValue(DB_LIST_TIMEOUT));
        // Purged means purgeDate <= now, the complement of the "purgeDate > now" lookups.
        long now = Instant.now().toEpochMilli();
        LOGGER.info("cdr cleanup started: removing exports and export limits with purgeDate up to {}", now);
        // A blank mount path only skips the files; purged export documents are still removed
        // below.
        if (StringUtils.isBlank(mountPath)) {
            LOGGER.warn("System property [{}] is not set, the CSV files of purged exports are not removed",
                    ApplicationConstant.MOUNT_PATH);
        }
        // Separate try blocks, so a failing export removal still lets the limit removal run.
        try {
            // block waits on the Quartz worker thread until the stream completes; count yields 0
            // when nothing matched.
            Long exports = removeExports(exportRepository, mountPath, now, dbTimeout).block();
            LOGGER.info("cdr cleanup removed {} purged exports", exports);
        } catch (Exception e) {
            LOGGER.error("cdr cleanup failed to remove purged exports", e);
        }
        try {
            Long limits = removeLimits(template, now, dbTimeout, dbListTimeout).block();
            LOGGER.info("cdr cleanup removed {} purged export limits", limits);
        } catch (Exception e) {
            LOGGER.error("cdr cleanup failed to remove purged export limits", e);
        }
    }

    /**
     * The file goes first: a document whose removal fails is found again on the next run, while a
     * file whose document is gone would never be.
     */
    private Mono<Long> removeExports(GenericRepository<CdrsExport> exportRepository, String mountPath,
                                     long now, Duration dbTimeout) {
        // The purge check happens in the filter, not in the lookup: a purgeDate equal to now
        // counts as purged because the test is <=.
        return exportRepository.findByDateRange(ApplicationConstant.CDR_PREFIX + "%")
                .filter(export -> export.getPurgeDate() <= now)
                .concatMap(export -> {
                    // deleteCsv handles its own IOException, so a file that cannot be removed
                    // never stops the document removal.
                    deleteCsv(mountPath, export.getId());
                    // The timeout bounds each delete. then(Mono.just(id)) turns the empty
                    // completion into one element, so count counts each removed document.
                    return exportRepository.deleteById(export.getId()).timeout(dbTimeout)
                            .then(Mono.just(export.getId()))
                            .doOnNext(id -> LOGGER.info("removed export: {}, purgeDate: {}", id, export.getPurgeDate()))
                            .onErrorResume(throwable -> {
                                LOGGER.error("unable to remove export: {}", export.getId(), throwable);
                                return Mono.empty();
                            });
                })
                .count();
    }

    private void deleteCsv(String mountPath, String id) {
        if (StringUtils.isBlank(mountPath)) {
            return;
        }
        // Plain concatenation with no separator added, so the mount path must already end with
        // one.
        String fileName = mountPath + id + ApplicationConstant.CSV_FORMAT;
        try {
            // deleteIfExists returns false for a file already gone, for instance one removed by
            // another instance, and that case is not logged.
            if (Files.deleteIfExists(Paths.get(fileName))) {
                LOGGER.info("removed file: {}", fileName);
            }
        } catch (IOException e) {
            LOGGER.error("unable to remove file: {}", fileName, e);
        }
    }

    private Mono<Long> removeLimits(ReactiveCouchbaseTemplate template, long now, Duration dbTimeout,
                                    Duration dbListTimeout) {
        String bucket = template.getBucketName();
        // The bucket name is spliced in between backticks, while the id prefix and the cutoff are
        // bound as $1 and $2; of the selected columns only __id is read.
        String query = "SELECT meta().id AS __id, meta().cas AS __cas, `" + bucket + "`.* FROM `" + bucket
                + "` WHERE meta().id like $1 and `purgeDate` <= $2";
        QueryOptions queryOptions = QueryOptions.queryOptions()
                .parameters(JsonArray.from(ApplicationConstant.CDR_LIMIT_PREFIX + "%", now))
                .timeout(dbListTimeout);
        LOGGER.info("purged export limits query: {}", query);
        // The query and removeById().one go through the same template, so the removed ids belong
        // to the bucket just queried.
        return template.getCouchbaseClientFactory().getCluster().reactive()
                .query(query, queryOptions)
                .flatMapMany(ReactiveQueryResult::rowsAsObject)
                .map(row -> row.getString("__id"))
                .concatMap(id -> template.removeById().one(id).timeout(dbTimeout)
                        .then(Mono.just(id))
                        .doOnNext(removed -> LOGGER.info("removed export limit: {}", removed))
                        .onErrorResume(throwable -> {
                            LOGGER.error("unable to remove export limit: {}", id, throwable);
                            return Mono.empty();
                        }))
                .count();
    }
}

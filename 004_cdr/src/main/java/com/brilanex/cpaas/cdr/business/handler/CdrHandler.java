/*
 * Serves the reactive HTTP handlers for reading call detail records and for requesting, listing
 * and downloading CSV exports of them, and also runs the background work that writes those CSV
 * files. Record and export listings build N1QL text plus a positional parameter array, run a count
 * query first, and fetch a page only when the count is positive. An export request passes through
 * validation, a per-user counter document keyed by the UTC date and updated with compare-and-swap
 * retries, insertion of a SUBMITTED export document, and a NATS publish. The CSV side either
 * copies a finished file whose filters match exactly or queries the records and writes them, then
 * marks the export COMPLETED. A viewer configuration fetched over HTTP is cached in a field and
 * supplies limits and purge settings; defaults apply while it is still unset.
 */
package com.brilanex.cpaas.cdr.business.handler;

import com.couchbase.client.core.error.TimeoutException;
import com.couchbase.client.java.json.JsonArray;
import com.couchbase.client.java.json.JsonObject;
import com.couchbase.client.java.query.QueryOptions;
import com.couchbase.client.java.query.QueryScanConsistency;
import com.couchbase.client.java.query.ReactiveQueryResult;
import com.brilanex.cpaas.cas.commons.constant.CommonServiceConstants;
import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;
import com.brilanex.cpaas.cdr.business.exception.ApplicationException;
import com.brilanex.cpaas.cdr.common.constant.ApplicationConstant;
import com.brilanex.cpaas.cdr.common.util.ApplicationUtil;
import com.brilanex.cpaas.cdr.common.util.LogHelper;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrsExport;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrsExportLimit;
import com.brilanex.cpaas.cdr.infrastructure.model.CallDetailRecordItemList;
import com.brilanex.cpaas.cdr.infrastructure.model.CdrsExportBase;
import com.brilanex.cpaas.cdr.infrastructure.model.CdrsExportItem;
import com.brilanex.cpaas.cdr.infrastructure.model.CdrsExportItemList;
import com.brilanex.cpaas.cdr.infrastructure.model.CdrsExportLimitRequest;
import com.brilanex.cpaas.cdr.infrastructure.model.CdrsExportRequest;
import com.brilanex.cpaas.cdr.infrastructure.model.Meta;
import com.brilanex.cpaas.cdr.infrastructure.repository.CdrRepository;
import com.brilanex.cpaas.cdr.infrastructure.repository.GenericRepository;
import com.brilanex.cpaas.dto.cdr.CdrServiceViewerConfigDTO;
import com.brilanex.cpaas.nats.common.message.TransportMessage;
import com.brilanex.cpaas.nats.infrastructure.NatsPublisher;
import com.brilanex.cpaas.online.notification.common.NatsSubjectNameBuilder;
import com.univocity.parsers.common.processor.BeanWriterProcessor;
import com.univocity.parsers.csv.CsvWriter;
import com.univocity.parsers.csv.CsvWriterSettings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.data.couchbase.core.ReactiveCouchbaseTemplate;
import org.springframework.data.couchbase.core.convert.translation.TranslationService;
import org.springframework.data.couchbase.core.query.Query;
import org.springframework.data.couchbase.core.query.QueryCriteria;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.util.FileCopyUtils;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.Validator;
import org.springframework.web.reactive.function.BodyInserters;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.reactive.function.server.ServerRequest;
import org.springframework.web.reactive.function.server.ServerResponse;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.Exceptions;
import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;
import reactor.util.retry.Retry;

/**
 * Spring component whose handlers return Mono pipelines; the mutable fields it holds (the cached
 * viewer config and the lock object) are shared by every request and every background run.
 */
@Component
public class CdrHandler {

    /**
     * Shared by all handlers; the reactive pipelines log through LogHelper wrappers around this
     * logger so that messages are written only when a signal actually arrives.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CdrHandler.class);

    /**
     * Seconds, wrapped in Duration.ofSeconds for single-document reads, inserts, replaces and
     * upserts.
     */
    @Value("${db.query.timeout}")
    private Integer dbTimeout;

    /**
     * Seconds, used as the timeout of the count and list N1QL queries, which scan more data than a
     * keyed lookup.
     */
    @Value("${db.list.query.timeout}")
    private Integer dbListTimeout;

    /**
     * Format string filled as (cdr id, account id, service partner id) when a single record lookup
     * yields nothing.
     */
    @Value("${cdr.error.notFound}")
    private String notFound;

    @Value("${cdr.error.id.notFound}")
    private String idNotFound;

    /**
     * Format string filled as (account id, service partner id) by the four-argument error
     * overload.
     */
    @Value("${cdr.error.invalid}")
    private String inValid;

    @Value("${cdr.error.userType}")
    private String userTypeInvalid;

    @Value("${cdr.error.dateRange}")
    private String invalidDateRange;

    @Value("${cdr.error.from}")
    private String invalidFromDate;

    @Value("${cdr.exceed.currentDate}")
    private String currentDateExceed;

    /**
     * Read from a JVM system property; it becomes part of the NATS subject and the instance id
     * stamped on exports, and the background run only picks up exports carrying this same value.
     */
    @Value("#{systemProperties['appInstanceId']}")
    private String appInstanceId;

    @Value("#{systemProperties['appName']}")
    private String appName;

    /**
     * Upper bound on compare-and-swap retries of the export counter; a value of 3 allows three
     * retries after the first attempt.
     */
    @Value("${cas.numRetries}")
    private long casNumRetries;

    /**
     * Format string filled as (transaction id, account id, service partner id, user id, user type)
     * when an export lookup by transaction id finds nothing the caller owns.
     */
    @Value("${cdr.transactionId.notFound}")
    private String invalidTransactionId;

    @Value("${cdr.dateTime.format.invalid}")
    private String dateTimeInvalidFormat;

    /**
     * Format string filled as (account id, service partner id, user id, user type) when mandatory
     * list parameters are missing.
     */
    @Value("${cdr.error.required}")
    private String requiredParams;

    @Value("${cdr.invalid.file}")
    private String fileNotFound;

    @Value("${cdr.empty.body}")
    private String emptyBody;

    private CdrRepository repository;

    private GenericRepository<CdrsExport> exportRepository;

    private Validator validator;

    private ReactiveCouchbaseTemplate reactiveCouchbaseTemplate;

    private TranslationService couchbaseTranslationService;

    private NatsPublisher natsPublisher;

    /**
     * Prefix for CSV file paths; it is concatenated directly with the export id and ".csv", so any
     * directory separator must already be at its end.
     */
    private String mountPath;

    /**
     * Bucket name spliced into raw N1QL text in listExports, both in the FROM clause and in the
     * projected "bucket.*".
     */
    private String cdrBucket;

    /**
     * Monitor for handleUnprocessedCdrExport; it serialises only the assembly and subscription of
     * the recovery pipeline, since the pipeline itself runs later on another scheduler.
     */
    private Object csvLock = new Object();

    /**
     * Null until getCdrServiceViewerConfig succeeds; every reader checks for null and falls back
     * to built-in defaults, so nothing here may assume it has been loaded.
     */
    private CdrServiceViewerConfigDTO cdrServiceViewerConfigDTO;

    private WebClient webClient;

    /**
     * Besides storing the injected collaborators, reads the mount path and bucket name from system
     * properties once, so those properties must be set before this bean is created.
     */
    public CdrHandler(CdrRepository repository, ReactiveCouchbaseTemplate reactiveCouchbaseTemplate, Validator validator,
                      NatsPublisher natsPublisher, GenericRepository<CdrsExport> exportRepository,
                      TranslationService couchbaseTranslationService, WebClient webClient) {
        this.repository = repository;
        this.reactiveCouchbaseTemplate = reactiveCouchbaseTemplate;
        this.couchbaseTranslationService = couchbaseTranslationService;
        this.validator = validator;
        this.natsPublisher = natsPublisher;
        this.exportRepository = exportRepository;
        mountPath = System.getProperty("mountPath");
        cdrBucket = System.getProperty("cpaasCdrBucket");
        this.webClient = webClient;
    }

    /**
     * Lists or fetches exports for a user; sp is true for the service-partner route, which has no
     * ac-id path variable and so skips the account check. With a transaction-id the single export
     * is returned as status JSON or as the CSV file; without it a page of the user's recent
     * exports is listed.
     */
    public Mono<ServerResponse> all(ServerRequest request, boolean sp) {
        String spId = request.pathVariable("sp-id");
        // Local class so that the query-parameter lambdas below can assign fields while the
        // reference itself stays effectively final.
        class SearchParams {
            String userType;
            String userId;
            String transactionId;
            String acId;
            String flowType;
            String channel;
        }
        SearchParams params = new SearchParams();
        if(!sp)
            params.acId = request.pathVariable("ac-id");
        // validateUserType throws straight out of this lambda, so an invalid user-type fails the
        // call before any Mono is built, rather than through the pipeline.
        request.queryParam("user-type").ifPresent(s -> validateUserType(params.userType = s.trim()));
        request.queryParam("user-id").ifPresent(s -> params.userId = s.trim());
        request.queryParam("transaction-id").ifPresent(s -> params.transactionId = s.trim());
        // A blank flow-type is ignored rather than rejected; a non-blank one is upper-cased before
        // checking, so "bot" is accepted as the enum name BOT.
        request.queryParam("flow-type").ifPresent(s -> {
            if (StringUtils.isNotBlank(s))
                validateFlowType(params.flowType = s.toUpperCase());
        });
        request.queryParam("channel").ifPresent(s -> {
            if (StringUtils.isNotBlank(s))
                params.channel = s.toUpperCase();    ///no validation for channel
        });
        Meta meta = new Meta();
        // Paging parameters are parsed only for the listing branch; the transaction-id branch
        // returns a single document and leaves meta unused.
        boolean transactionIdNotExists = StringUtils.isBlank(params.transactionId);
        if (transactionIdNotExists) {
            ApplicationUtil.filterParams(request, meta);
            ApplicationUtil.setPreviousAndNext(request, meta);
        }
        // The format string is the seed value; the filter below turns a missing user-type,
        // user-id, sp-id or (for the account route) ac-id into an empty Mono, which the last
        // switchIfEmpty maps to MISSING_REQUIRED_PARAMS.
        return Mono.just("servicePartnerId: {}, accountId: {}, userId: {}, userType: {}, flowType: {}, transactionId: {}, channel: {}, sp: {} with limit: {} and offset: {}")
                .doOnEach(LogHelper.logOnNext(s -> LOGGER.info(s, spId, params.acId, params.userId, params.userType,
                            params.flowType, params.transactionId, params.channel, sp, meta.getLimit(), meta.getOffset())))
                .filter(s -> StringUtils.isNotBlank(params.userType) && StringUtils.isNotBlank(params.userId)
                        && ((!sp && StringUtils.isNotBlank(spId) && StringUtils.isNotBlank(params.acId)) || (sp && StringUtils.isNotBlank(spId))))
                .flatMap(s -> {
                    // Only the listing fields are copied into the item; it is used here as a
                    // parameter holder for listExports, not as a response.
                    if (transactionIdNotExists) {
                        CdrsExportItem.CdrsExportItemBuilder exportItemBuilder = CdrsExportItem.CdrsExportItemBuilder.builder();
                        exportItemBuilder.accountId(params.acId);
                        exportItemBuilder.channel(params.channel);
                        exportItemBuilder.userId(params.userId);
                        exportItemBuilder.userType(params.userType);
                        exportItemBuilder.flowType(params.flowType);
                        return listExports(request, spId, exportItemBuilder.build(), meta);
                    } else {
                        // Passing the current time lets the repository exclude exports already
                        // past their purge date. The filter then enforces ownership: user id, user
                        // type and service partner must match, and the account must match unless
                        // this is the sp route, so someone else's transaction id is reported as
                        // invalid rather than returned.
                        return exportRepository.findByIdAndPurgeDate(params.transactionId, Instant.now().toEpochMilli())
                                .timeout(Duration.ofSeconds(dbTimeout))
                                .filter(export -> params.userId.equals(export.getUserId())
                                        && params.userType.equalsIgnoreCase(export.getUserType())
                                        && spId.equals(export.getSpId()) && (sp || export.getAccountId().equals(params.acId)))
                                .doOnEach(LogHelper.logOnNext(export -> LOGGER.info("check status: {}", export.getStatus())))
                                .flatMap(transactionIdResponse())
                                .switchIfEmpty(error(String.format(invalidTransactionId, params.transactionId,
                                        params.acId, spId, params.userId, params.userType),
                                        ApplicationConstant.ErrorCode.INVALID_TRANSACTION_ID, HttpStatus.BAD_REQUEST));
                    }
                }).switchIfEmpty(error(spId, params.acId, params.userId, params.userType,
                        ApplicationConstant.ErrorCode.MISSING_REQUIRED_PARAMS, HttpStatus.BAD_REQUEST));
    }

    /**
     * Builds one parameterised WHERE clause shared by a count query and a page query. Export ids
     * start with CE-<account or sp id>-<user id>-<UTC ISO date>, so two LIKE patterns on today's
     * and yesterday's date prefixes, together with createdDate at or after now minus one day,
     * restrict the listing to roughly the last 24 hours of this user's exports.
     */
    private Mono<? extends ServerResponse> listExports(ServerRequest request, String spId,
                                                       CdrsExportItem builder, Meta meta) {
        String acId = builder.getAccountId();
        String userId = builder.getUserId();
        String userType = builder.getUserType();
        String flowType = builder.getFlowType();
        String channel = builder.getChannel();
        ZonedDateTime dateTime = ZonedDateTime.now(Clock.systemUTC());
        String id;
        // SO users are keyed by account id and everyone else by service partner id, the same rule
        // getExportId uses when export ids are created, so the prefixes line up.
        if (userType.equalsIgnoreCase(ApplicationConstant.UserType.SO.name())) {
            id = new StringBuilder("CE-").append(acId).append("-").append(userId).append("-").toString();
        } else {
            id = new StringBuilder("CE-").append(spId).append("-").append(userId).append("-").toString();
        }
        // The trailing % lets LIKE match any suffix, which is where createCdrsExport appends the
        // per-day counter.
        String id1 = id + dateTime.format(DateTimeFormatter.ISO_DATE) + "%";
        String id2 = id + dateTime.minusDays(1).format(DateTimeFormatter.ISO_DATE) + "%";
        long purgeDate = Instant.now().toEpochMilli();
        // Number rather than long so it can be added to the JsonArray alongside the other
        // parameters.
        Number createdDate = dateTime.minusDays(1).toInstant().toEpochMilli();
        JsonArray filterParams = JsonArray.create();
        filterParams.add(id1).add(id2);
        //For N1ql query filter params
        StringBuilder countQueryBuilder = new StringBuilder("SELECT  COUNT(1) AS count FROM `")
                .append(cdrBucket).append("` WHERE (meta().id like $1 or meta().id like $2) ");
        // Tracks the highest placeholder used so far; $1 and $2 are the two id patterns. Each
        // optional filter takes the next number, so values must be added to filterParams in the
        // same order the placeholders are appended.
        Integer paramCount = 2;
        // The value is added before the counter is bumped to 3, which still pairs it with $3
        // because it becomes the third element.
        if(StringUtils.isNotBlank(flowType)) {
            filterParams.add(flowType);
            paramCount = paramCount + 1;
            countQueryBuilder.append("and").append(" `")
                    .append("flowType").append("` = $").append(paramCount);
        }
        if(StringUtils.isNotBlank(channel)) {
            paramCount = paramCount + 1;
            // Shell-style wildcards become LIKE wildcards: "SIP*" turns into "SIP%" and "S?P" into
            // "S_P". Wildcards are tested before commas, so "A*,B" is matched as the single
            // pattern "A%,B".
            if(channel.contains("*") || channel.contains("?")){
                channel = channel.replaceAll("\\*", "%")
                        .replaceAll("\\?", "_");
                countQueryBuilder.append("and").append(" `").append("channel")
                        .append("` like $").append(paramCount).append(" ");
                filterParams.add(channel);
            } else if(channel.contains(",")) {
                String[] valueList = channel.split(",");
                countQueryBuilder.append("and").append(" `").append("channel")
                        .append("` in ( $").append(paramCount).append(") ");
                JsonArray parameters = JsonArray.create();
                Arrays.stream(valueList).forEach(parameters::add);
                filterParams.add(parameters);
            } else {
                countQueryBuilder.append("and").append(" `").append("channel")
                        .append("` = $").append(paramCount).append(" ");
                filterParams.add(channel);
            }
        }
        // The two fixed bounds always come last. With no flow-type or channel they take $3 and $4
        // and the list query's limit and offset take $5 and $6; with both optional filters present
        // they shift to $5, $6, $7 and $8.
        paramCount = paramCount + 1;
        countQueryBuilder.append("and").append(" `")
                .append("createdDate").append("` >= $").append(paramCount);
        paramCount = paramCount + 1;
        countQueryBuilder.append(" and").append(" `")
                .append("purgeDate").append("` > $").append(paramCount);
        filterParams.add(createdDate).add(purgeDate);

        // Prepared (adhoc false) and REQUEST_PLUS, so an export inserted just before the listing
        // is counted.
        QueryOptions queryOptions = QueryOptions.queryOptions()
                .adhoc(false)
                .parameters(filterParams)
                .scanConsistency(QueryScanConsistency.REQUEST_PLUS)
                .timeout(Duration.ofSeconds(dbListTimeout));
        String countQuery = countQueryBuilder.toString();
        String replaceCount = "meta().id AS __id, meta().cas AS __cas, " + cdrBucket + ".*";
        // The list query is derived by text replacement, so the count query must keep the exact
        // text "COUNT(1) AS count". Both queries then share the same WHERE clause; the list query
        // adds the page, newest first, with limit and offset as its two last parameters.
        String listQuery = countQuery.replace("COUNT(1) AS count", replaceCount)
                + " ORDER BY `createdDate` DESC LIMIT $" + (paramCount + 1) + " OFFSET $" + (paramCount + 2);
        // A separate array copies the filter values and appends limit then offset, so the count
        // query keeps exactly the parameters its placeholders reference.
        JsonArray listParams = JsonArray.create();
        filterParams.forEach(listParams::add);
        listParams.add(meta.getLimit()).add(meta.getOffset());
        QueryOptions listOptions = QueryOptions.queryOptions()
                .adhoc(false)
                .parameters(listParams)
                .scanConsistency(QueryScanConsistency.REQUEST_PLUS)
                .timeout(Duration.ofSeconds(dbListTimeout));
        LOGGER.info("count query : {} and list query: {}", countQuery, listQuery);
        // count stores the total on meta as a side effect; a zero total is filtered out, skipping
        // the page query and answering 204 No Content.
        return reactiveCouchbaseTemplate.getCouchbaseClientFactory().getCluster()
                .reactive().query(countQuery, queryOptions)
                .flatMapMany(ReactiveQueryResult::rowsAsObject)
                .map(count(meta))
                .next()
                .doOnEach(LogHelper.logOnNext(aLong -> LOGGER.info("Record count: {} for id1: {}, id2: {} and createdDate: {} and purgeDate: {}",
                        aLong, id1, id2, createdDate, purgeDate)))
                .filter(count -> count > 0)
                .flatMap(listCdrExports(listOptions, listQuery))
                .doOnEach(LogHelper.logOnNext(cdrsExports -> LOGGER.info("Size of items in response: {}", cdrsExports.size())))
                .flatMap(list(request, meta)).switchIfEmpty(ServerResponse.noContent().build());
    }

    /**
     * Accepts SO or SP in any letter case; anything else, including a blank value, raises a 400
     * listing the valid user types.
     */
    private void validateUserType(String userType) {
        if (!(ApplicationConstant.UserType.SO.name().equalsIgnoreCase(userType) ||
                ApplicationConstant.UserType.SP.name().equalsIgnoreCase(userType))) {
            LOGGER.error("invalid user type ");
            throw new ApplicationException("user-type:" +
                    String.format("user-type is invalid. Valid values are %s", Arrays.asList(ApplicationConstant.UserType.values())),
                    ApplicationConstant.ErrorCode.INVALID_USER_TYPE.getCode(), HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * EnumUtils matches the exact constant name, which is why the caller upper-cases the value
     * first.
     */
    private void validateFlowType(String flowType) {
        if (!EnumUtils.isValidEnum(ApplicationConstant.FlowType.class, flowType)) {
            LOGGER.error("invalid flow type ");
            throw new ApplicationException("flow-type:" +
                    String.format("flow-type is invalid. Valid values are %s", Arrays.asList(ApplicationConstant.FlowType.values())),
                    ApplicationConstant.ErrorCode.INVALID_SERVICE_TYPE.getCode(), HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Only COMPLETED exports are served as files. The purge date is moved to now before sending
     * when the config asks for delete-after-download, so later lookups by this transaction id,
     * which require a purge date after the current time, no longer find it; other statuses return
     * the export document as JSON for polling.
     */
    private Function<CdrsExport, Mono<? extends ServerResponse>> transactionIdResponse() {
        return export -> {
            if (export.getStatus().equalsIgnoreCase(ApplicationConstant.Status.COMPLETED.name())) {
                Resource fileSystemResource = new FileSystemResource(mountPath + export.getId() + ".csv");
                // A COMPLETED export whose CSV is absent from the mount path yields a
                // FILE_NOT_FOUND 400 rather than an empty download.
                if (fileSystemResource.exists()) {
                    if (export.getStatus().equalsIgnoreCase(ApplicationConstant.Status.COMPLETED.name())
                            && (cdrServiceViewerConfigDTO != null && cdrServiceViewerConfigDTO.isDeleteAfterDownload())) {
                        export.setPurgeDate(Instant.now().toEpochMilli());
                        return reactiveCouchbaseTemplate.upsertById(CdrsExport.class)
                                .one(export).timeout(Duration.ofSeconds(dbTimeout))
                                .doOnEach(LogHelper.logOnNext(savedExport -> LOGGER.info("set purgeDate to now for id: {}", savedExport.getId())))
                                .then(fileBodyResponse(export, fileSystemResource));
                    }
                    return fileBodyResponse(export, fileSystemResource);
                } else return getError(String.format(fileNotFound, export.getId() + ".csv"),
                        ApplicationConstant.ErrorCode.FILE_NOT_FOUND);
            }
            return ServerResponse.ok().contentType(MediaType.APPLICATION_JSON).bodyValue(export);
        };
    }

    /**
     * The download name is the export's createdDate with ".csv", not its id; the body streams the
     * file through BodyInserters.fromResource.
     */
    private Mono<ServerResponse> fileBodyResponse(CdrsExport export,
                                                  Resource fileSystemResource) {
        return ServerResponse.ok()
                .header("Content-Disposition", "attachment; filename=" + export.getCreatedDate()
                        + ".csv").contentType(MediaType.valueOf("application/octet-stream"))
                .body(BodyInserters.fromResource(fileSystemResource));
    }

    /**
     * setPreviousAndNext runs again here because count has meanwhile stored the total on meta;
     * each item gets a link back to the request path.
     */
    private Function<List<CdrsExport>, Mono<? extends ServerResponse>> list(ServerRequest request,
                                              Meta meta) {
        return object -> {
            ApplicationUtil.setPreviousAndNext(request, meta);
            String path = request.exchange().getRequest().getPath().toString();
            List<CdrsExportItem> cdrsExportItems = object.stream().map(getCdrsExportDto(path))
                    .collect(Collectors.toList());
            CdrsExportItemList list = new CdrsExportItemList(cdrsExportItems, meta);
            return ServerResponse.ok().contentType(MediaType.APPLICATION_JSON).bodyValue(list);
        };
    }


    /**
     * The path link carries the export id as transaction-id, so a client can poll the same
     * endpoint's transaction branch for status or the file. createdDate is converted with
     * ApplicationUtil.getEpochTime in UTC.
     */
    private Function<CdrsExport, CdrsExportItem> getCdrsExportDto(String path) {
        return export -> CdrsExportItem.CdrsExportItemBuilder.builder()
                .id(export.getId())
                .path(path + "?transaction-id=" + export.getId())
                .status(export.getStatus())
                .createdDate(ApplicationUtil.getEpochTime("UTC", export.getCreatedDate()))
                .userId(export.getUserId())
                .userType(export.getUserType())
                .accountId(export.getAccountId())
                .flowType(export.getFlowType())
                .channel(export.getChannel())
                .build();
    }

    /**
     * Reads the "count" alias, which exists only while the count query keeps the text COUNT(1) AS
     * count, and records it on meta as the total.
     */
    private Function<JsonObject, Long> count(Meta meta) {
        return row -> {
            Long count = row.getLong("count");
            LOGGER.info("count: {}", count);
            meta.setTotalCount(count);
            return count;
        };
    }


    /**
     * Fetches one record by its id, which must start with "CR-". A blank path variable, a wrong
     * prefix, a missing document or a record from another account all end in the same 404
     * INVALID_CDR_ID; the service partner id is only checked for non-blankness.
     */
    public Mono<ServerResponse> get(ServerRequest request) {
        String spId = request.pathVariable("sp-id");
        String acId = request.pathVariable("ac-id");
        String id = request.pathVariable("cdr-id");
        return Mono.just("servicePartnerId :{}, accountId:{} and cdrId:{}")
                .doOnEach(LogHelper.logOnNext(s -> LOGGER.info(s, spId, acId, id)))
                .filter(s -> StringUtils.isNotBlank(id) && StringUtils.isNotBlank(spId)
                        && StringUtils.isNotBlank(acId) && id.startsWith("CR-"))
                .flatMap(s -> reactiveCouchbaseTemplate.findById(CallDetailRecordBase.class)
                        .one(id).timeout(Duration.ofSeconds(dbTimeout)))
                .filter(callDetailRecord -> acId.equals(callDetailRecord.getAccountId()))
                .flatMap(object -> {
                    resetFieldsForStatusFailed(object);
                    return ServerResponse.ok().contentType(MediaType.APPLICATION_JSON).bodyValue(object);
                }).switchIfEmpty(error(id, acId, spId, ApplicationConstant.ErrorCode.INVALID_CDR_ID, HttpStatus.NOT_FOUND));
    }

    /**
     * FAILED records are returned without start and end times; the list and CSV paths apply the
     * same rule.
     */
    private void resetFieldsForStatusFailed(CallDetailRecordBase object) {
        if(CommonServiceConstants.ResourceStatus.CDRStatus.FAILED.name().equals(object.getStatus())) {
            object.setStartTime(null);
            object.setEndTime(null);
        }
    }

    /**
     * Guards the account route: blank sp-id or ac-id gives a 404 INVALID_SPID_ACID; otherwise the
     * filtered listing runs.
     */
    public Mono<ServerResponse> allCdrs(ServerRequest request) {
        String spId = request.pathVariable("sp-id");
        String acId = request.pathVariable("ac-id");
        return Mono.just("servicePartnerId :{}, accountId:{}")
                .doOnEach(LogHelper.logOnNext(s -> LOGGER.info(s, spId, acId)))
                .filter(s -> StringUtils.isNotBlank(spId) && StringUtils.isNotBlank(acId))
                .flatMap(object -> all(request, spId, acId))
                .switchIfEmpty(error(acId, spId, ApplicationConstant.ErrorCode.INVALID_SPID_ACID, HttpStatus.NOT_FOUND));
    }

    /**
     * Builds criteria from the request, renders them twice through Spring Data Couchbase (once as
     * a count, once with paging and sort), swaps the type predicate, wraps lowercased fields in
     * lower(), and then runs count and list. The account id is always the first criterion and the
     * first parameter.
     */
    private Mono<ServerResponse> all(ServerRequest req, String spId, String acId) {
            Meta meta = new Meta();
            JsonArray filterParams = JsonArray.create();
            List<String> reqParams = new ArrayList<>();
            // Holder class so the criteria can be reassigned while the variable itself stays
            // effectively final.
            class CriteriaHolder {
                QueryCriteria queryCriteria = null;
            }
            CriteriaHolder criteriaHolder = new CriteriaHolder();
            criteriaHolder.queryCriteria = QueryCriteria.where("accountId").eq(acId);
            filterParams.add(acId);
            criteriaHolder.queryCriteria = filterParams(req, meta, criteriaHolder.queryCriteria, filterParams, reqParams);
            LOGGER.info("spId: {}, filterParams: {} and limit: {} and offset: {}",
                    spId, filterParams, meta.getLimit(), meta.getOffset());
            Query query = new Query();
            if (criteriaHolder.queryCriteria != null) {
                query.addCriteria(criteriaHolder.queryCriteria);
            }
            //For N1ql query filter params
            QueryOptions queryOptions = QueryOptions.queryOptions()
                    .adhoc(false)
                    .parameters(filterParams)
                    .scanConsistency(QueryScanConsistency.REQUEST_PLUS)
                    .timeout(Duration.ofSeconds(dbListTimeout));

            // The default _class predicate is replaced by type = "cdr"; the replacement only fires
            // while the rendered text contains that exact fully qualified class name. The
            // anonymous object makes the field reassignable from the lambda further down.
            var finalCquery = new Object() {
                String cQuery = query.toN1qlSelectString(reactiveCouchbaseTemplate,
                        CallDetailRecordBase.class, true)
                        .replace("`_class` = \"com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase\"",
                                "`type` = \"cdr\"");
            };
            // Limit, skip and sort are added only after the count query has been rendered, so the
            // count covers every match and just the list query is paged, newest startTimeEpoch
            // first.
            query.limit(meta.getLimit()).skip(meta.getOffset().intValue());
            query.with(Sort.by("startTimeEpoch").descending());

            var finalLquery = new Object() {
                String lQuery = query.toN1qlSelectString(reactiveCouchbaseTemplate,
                        CallDetailRecordBase.class, false)
                        .replace("`_class` = \"com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase\"",
                                "`type` = \"cdr\"");
            };

            // Fields whose filter values were lowercased are wrapped in lower() in both queries,
            // which makes those filters case-insensitive. This is a plain text replacement of the
            // name as the criteria render it: bare, with a space on each side.
            reqParams.stream()
                    .forEach(field -> {
                        finalCquery.cQuery = StringUtils.replace(finalCquery.cQuery, " " + field + " ",
                                " lower(" + field + ") ");
                        finalLquery.lQuery = StringUtils.replace(finalLquery.lQuery, " " + field + " ",
                                " lower(" + field + ") ");
                    });
            LOGGER.info("listQuery string: {}", finalLquery.lQuery);
            LOGGER.info("countQuery string: {}", finalCquery.cQuery);
            // The list query reuses the count query's options, including its parameter array; a
            // zero total skips it and returns 204.
            return reactiveCouchbaseTemplate.getCouchbaseClientFactory().getCluster()
                    .reactive().query(finalCquery.cQuery, queryOptions)
                    .flatMapMany(ReactiveQueryResult::rowsAsObject)
                    .map(count(meta))
                    .next()
                    .filter(aLong -> aLong > 0)
                    .flatMap(list(queryOptions, finalLquery.lQuery))
                    .flatMap(listCdrs(req, meta))
                    .switchIfEmpty(ServerResponse.noContent().build());
    }

    /**
     * Each row carries the document id under __id and the CAS under __cas; both are removed before
     * decoding so only document fields reach the translation service, and the id is then set back
     * on the entity.
     */
    private Function<Long, Mono<? extends List<CallDetailRecordBase>>> list(QueryOptions queryOptions, String lQuery) {
        return totalCount -> reactiveCouchbaseTemplate.getCouchbaseClientFactory().getCluster()
                .reactive().query(lQuery, queryOptions)
                .flatMapMany(ReactiveQueryResult::rowsAsObject)
                .map(row -> {
                    String id = row.getString("__id");
                    row.removeKey("__id");
                    row.removeKey("__cas");
                    CallDetailRecordBase callDetailRecord = couchbaseTranslationService.decodeFragment(row.toString(), CallDetailRecordBase.class);
                    callDetailRecord.setId(id);
                    if(CommonServiceConstants.ResourceStatus.CDRStatus.FAILED.name().equals(callDetailRecord.getStatus())) {
                        callDetailRecord.setStartTime(null);
                        callDetailRecord.setEndTime(null);
                    }
                    return callDetailRecord;
                })
                .collectList();
    }

    /**
     * Same row handling as the record list, but for export documents; the null check keeps a row
     * that decodes to nothing from failing on setId, and it is passed on as null.
     */
    private Function<Long, Mono<? extends List<CdrsExport>>> listCdrExports(QueryOptions queryOptions, String lQuery) {
        return totalCount -> reactiveCouchbaseTemplate.getCouchbaseClientFactory().getCluster()
                .reactive().query(lQuery, queryOptions)
                .flatMapMany(ReactiveQueryResult::rowsAsObject)
                .map(row -> {
                    String id = row.getString("__id");
                    row.removeKey("__id");
                    row.removeKey("__cas");
                    CdrsExport cdrsExport = couchbaseTranslationService.decodeFragment(row.toString(), CdrsExport.class);
                    if(cdrsExport != null) 
                    	cdrsExport.setId(id);
                    return cdrsExport;
                })
                .collectList();
    }

    /**
     * Re-runs setPreviousAndNext now that meta holds the total, then wraps the page and meta into
     * the response body.
     */
    private Function<List<CallDetailRecordBase>, Mono<? extends ServerResponse>> listCdrs(ServerRequest request, Meta meta) {
        return callDetailRecords -> {
            ApplicationUtil.setPreviousAndNext(request, meta);
            CallDetailRecordItemList list = new CallDetailRecordItemList(meta, callDetailRecords);
            return ServerResponse.ok().contentType(MediaType.APPLICATION_JSON).bodyValue(list);
        };
    }

    /**
     * Adds filters in a fixed order (startTime, endTime, status, then the optional fields), and
     * each one appends its value to filterParams at the same moment, keeping the positional
     * parameters aligned with the criteria. Paging comes from ApplicationUtil.filterParams.
     */
    private QueryCriteria filterParams(ServerRequest req, Meta meta, QueryCriteria queryCriteria, JsonArray filterParams, List<String> reqParams) {
        ApplicationUtil.filterParams(req, meta);
        var criteriaHolder = new Object() {
            QueryCriteria criteria = queryCriteria;
        };
        // A startTime that cannot be parsed is reported as a 400 naming the expected pattern; the
        // exception escapes the lambda and so aborts the request synchronously.
        req.queryParam("startTime").ifPresentOrElse(value -> {
            try {
                LOGGER.info("{}:{}", "startTime", value);
                Long aLong = ApplicationUtil.getEpochTimeInMilliSeconds(value);
                criteriaHolder.criteria = replaceRegularExpression("startTimeEpoch", String.valueOf(aLong), criteriaHolder.criteria, filterParams, reqParams);
            } catch (Exception e) {
                LOGGER.error("unable to parse ", e);
                throw new ApplicationException(String.format(dateTimeInvalidFormat, "startTime",
                       "yyyy-MM-dd HH:mm:ss.SSSSSZ"),
                                ApplicationConstant.ErrorCode.INVALID_START_TIME_FORMAT.getCode(),
                                HttpStatus.BAD_REQUEST);
            }
        }, () -> {
            // Without startTime the window begins 31 days before now in UTC, expressed in epoch
            // milliseconds.
            ZonedDateTime zonedDateTime = ZonedDateTime.now(Clock.systemUTC()).minusDays(31);
            String startTimeDefaultValue = String.valueOf(zonedDateTime.toInstant().toEpochMilli());
            LOGGER.info("default value for {} and String {}  ", "startTime", zonedDateTime);
            criteriaHolder.criteria = replaceRegularExpression("startTimeEpoch", startTimeDefaultValue, criteriaHolder.criteria, filterParams, reqParams);
        });
        req.queryParam("endTime").ifPresentOrElse(value -> {
            try {
                LOGGER.info("{}:{}", "endTime", value);
                Long aLong = ApplicationUtil.getEpochTimeInMilliSeconds(value);
                criteriaHolder.criteria = replaceRegularExpression("endTimeEpoch", String.valueOf(aLong), criteriaHolder.criteria, filterParams, reqParams);
            } catch (Exception e) {
                LOGGER.error("unable to parse ", e);
                throw new ApplicationException(String.format(dateTimeInvalidFormat, "endTime",
                        "yyyy-MM-dd HH:mm:ss.SSSSSZ"),
                        ApplicationConstant.ErrorCode.INVALID_END_TIME_FORMAT.getCode(),
                        HttpStatus.BAD_REQUEST);
            }
        }, () -> {
            // Without endTime the window ends at the current instant.
            String endTimeDefaultValue = String.valueOf(Instant.now().toEpochMilli());
            LOGGER.info("default value for {} in millis {}  ", "endTime", endTimeDefaultValue);
            criteriaHolder.criteria = replaceRegularExpression("endTimeEpoch", endTimeDefaultValue, criteriaHolder.criteria, filterParams, reqParams);
        });
        // Status is upper-cased, and toLower leaves status alone, so it is compared exactly; when
        // absent it defaults to "SUCCESS,FAILED", which the comma rule turns into IN over both
        // values.
        req.queryParam("status").ifPresentOrElse(value -> criteriaHolder.criteria = replaceRegularExpression("status", value.toUpperCase(), criteriaHolder.criteria, filterParams, reqParams), () -> {
            LOGGER.info("default value for {} is SUCCESS,FAILED  ", "status");
            criteriaHolder.criteria = replaceRegularExpression("status", "SUCCESS,FAILED", criteriaHolder.criteria, filterParams, reqParams);
        });
        // These optional filters accept wildcards and comma lists through
        // replaceRegularExpression; all of them except toNumber are lowercased and compared
        // through lower().
        req.queryParam("userSipCallId").ifPresent(value -> criteriaHolder.criteria = replaceRegularExpression("userSipCallId", value, criteriaHolder.criteria, filterParams, reqParams));
        req.queryParam("toNumber").ifPresent(value -> criteriaHolder.criteria = replaceRegularExpression("toNumber", value, criteriaHolder.criteria, filterParams, reqParams));
        req.queryParam("flowType").ifPresent(value -> criteriaHolder.criteria = replaceRegularExpression("flowType", value, criteriaHolder.criteria, filterParams, reqParams));
        req.queryParam("channel").ifPresent(value -> criteriaHolder.criteria = replaceRegularExpression("channel", value, criteriaHolder.criteria, filterParams, reqParams));
        req.queryParam("direction").ifPresent(value -> criteriaHolder.criteria = replaceRegularExpression("direction", value, criteriaHolder.criteria, filterParams, reqParams));
        return criteriaHolder.criteria;
    }

    /**
     * Lowercases the value first (recording the field for lower() wrapping), then builds the
     * criterion.
     */
    private QueryCriteria replaceRegularExpression(String key, String value, QueryCriteria queryCriteria, JsonArray filterParams, List<String> reqParams) {
        value = toLower(key, value, reqParams);
        return replaceRegularExpression(key, value, queryCriteria, filterParams);
    }

    /**
     * Picks the comparison from the value's shape: any * or ? gives LIKE, otherwise a comma gives
     * IN over one array parameter, otherwise equality or a missing-field test. The returned
     * criteria must be kept by the caller.
     */
    private QueryCriteria replaceRegularExpression(String key, String value, QueryCriteria queryCriteria, JsonArray filterParams) {
        if (value.contains("*") || value.contains("?")) {
            value = value.replaceAll("\\*", "%").replaceAll("\\?", "_");
            queryCriteria = queryCriteria == null ? QueryCriteria.where(key).like(value) : queryCriteria.and(key).like(value);
            filterParams.add(value);
        } else {
            if (value.contains(",")) {
                String[] valueList = value.split(",");
                queryCriteria = queryCriteria == null ? QueryCriteria.where(key).in(valueList) : queryCriteria.and(key).in(valueList);
                JsonArray parameters = JsonArray.create();
                Arrays.stream(valueList).forEach(parameters::add);
                filterParams.add(parameters);
            } else {
                queryCriteria = checkEqualsOrMissing(key, value, queryCriteria, filterParams);
            }
        }
        LOGGER.info("filter param: {} and value: {}", key, value);
        return queryCriteria;
    }

    /**
     * A blank value asks for documents where the field is missing, and adds no parameter, since
     * isMissing needs no placeholder.
     */
    private QueryCriteria checkEqualsOrMissing(String key, String value, QueryCriteria queryCriteria, JsonArray filterParams) {
        if (StringUtils.isNotBlank(value))
            queryCriteria = getQueryCriteria(key, value, queryCriteria, filterParams);
        else
            queryCriteria = queryCriteria == null ? QueryCriteria.where(key).isMissing() : queryCriteria.and(key).isMissing();
        return queryCriteria;
    }

    /**
     * The epoch keys become numeric range bounds (start at or after, end at or before) so they
     * compare against numeric fields; parseLong throws if the value is not a whole number. Every
     * other key is a string equality.
     */
    private QueryCriteria getQueryCriteria(String key, String value, QueryCriteria queryCriteria, JsonArray filterParams) {
        if ("startTimeEpoch".equals(key)) {
            Long aLong = Long.parseLong(value);
            queryCriteria = queryCriteria == null ? QueryCriteria.where(key).gte(aLong) : queryCriteria.and(key).gte(aLong);
            filterParams.add(aLong);
        } else if ("endTimeEpoch".equals(key)) {
            Long aLong = Long.parseLong(value);
            queryCriteria = queryCriteria == null ? QueryCriteria.where(key).lte(aLong) : queryCriteria.and(key).lte(aLong);
            filterParams.add(aLong);
        } else {
            queryCriteria = queryCriteria == null ? QueryCriteria.where(key).eq(value) : queryCriteria.and(key).eq(value);
            filterParams.add(value);
        }
        return queryCriteria;
    }

    /**
     * Lowercases every non-blank value except toNumber, the two epoch bounds and status, and
     * records the key so the query text later wraps that field in lower(). Example: channel "SIP"
     * becomes "sip" and the field is compared as lower(channel).
     */
    private String toLower(String key, String value, List<String> reqParams) {
        if (!("toNumber".equals(key) || "startTimeEpoch".equalsIgnoreCase(key) || "endTimeEpoch".equalsIgnoreCase(key)
                        || "status".equalsIgnoreCase(key))
                && StringUtils.isNotBlank(value)) {
            reqParams.add(key);
            value = value.toLowerCase();
        }
        return value;
    }

    /**
     * Accepts a new CSV export request: query parameters supply the filters, the body supplies
     * from and to. Steps run in order validate, initialize, insertLimit, updateLimit,
     * insertExport, callNats, so the counter is claimed before the export document exists, and a
     * failed insert rolls the counter back.
     */
    public Mono<ServerResponse> post(ServerRequest request) {
        String spId = request.pathVariable("sp-id");
        String acId = request.pathVariable("ac-id");

        // Anonymous object so the queryParam lambdas can assign its fields; user-type and user-id
        // keep their case, while the other filters are upper-cased.
        var params = new Object(){
            String userType;
            String userId;
            String flowType;
            String toNumber;
            String channel;
            String status;
        };
        request.queryParam("user-type").ifPresent(s -> params.userType = s);
        request.queryParam("user-id").ifPresent(s -> params.userId = s);
        request.queryParam("flow-type").ifPresent(s -> params.flowType = s.toUpperCase());
        request.queryParam("toNumber").ifPresent(s -> params.toNumber = s.toUpperCase());
        request.queryParam("channel").ifPresent(s -> params.channel = s.toUpperCase());
        request.queryParam("status").ifPresent(s -> params.status = s.toUpperCase());

        // A blank sp-id or ac-id filters the seed out and leads to INVALID_SPID_ACID; an empty
        // body becomes EMPTY_BODY through getError.
        return Mono.just("servicePartnerId:{}, accountId:{}, flowType:{}, userId:{}, userType:{}, toNumber:{}, channel:{}, status:{}")
                .doOnEach(LogHelper.logOnNext(s -> LOGGER.info(s, spId, acId, params.flowType, params.userId, params.userType,
                        params.toNumber, params.channel, params.status)))
                .filter(s -> StringUtils.isNotBlank(spId) && StringUtils.isNotBlank(acId))
                .flatMap(s -> request.bodyToMono(CdrsExportBase.class)
                        .switchIfEmpty(getError(emptyBody, ApplicationConstant.ErrorCode.EMPTY_BODY))
                        .map(createExportRequest(params.userType, params.userId, params.flowType, params.toNumber,
                                params.channel, params.status)))
                .doOnEach(LogHelper.logOnNext(cdrsExport -> LOGGER.info("request body: {}", cdrsExport)))
                .flatMap(validate())
                .flatMap(initialize(spId, acId))
                .flatMap(this::insertLimit)
                .doOnEach(LogHelper.logOnNext(cdrsExportLimitRequest -> LOGGER.info("cdrExportLimit:{}", cdrsExportLimitRequest.getCdrsExportLimit())))
                .flatMap(updateLimit(true))
                .flatMap(insertExport(spId, acId))
                .flatMap(callNats())
                .flatMap(cdrsExport -> ServerResponse.ok().contentType(MediaType.APPLICATION_JSON)
                        .bodyValue(new CdrsExportItem(cdrsExport,  request.exchange().getRequest().getPath().value())))
                .switchIfEmpty(error(acId, spId, ApplicationConstant.ErrorCode.INVALID_SPID_ACID, HttpStatus.BAD_REQUEST));
    }

    /**
     * Merges the body's from and to with the query-parameter filters into one request object,
     * which the validator then checks as a whole.
     */
    private Function<CdrsExportBase, CdrsExportRequest> createExportRequest(String userType, String userId,
                                                                            String flowType, String toNumber,
                                                                            String channel, String status) {
        return cdrsExportDto -> new CdrsExportRequest.CdrsExportRequestBuilder()
                .setFrom(cdrsExportDto.getFrom()).setTo(cdrsExportDto.getTo())
                .setUserType(userType).setUserId(userId)
                .setFlowType(flowType).setToNumber(toNumber)
                .setChannel(channel).setStatus(status).build();
    }

    /**
     * Publishes the saved export on a subject built from the app name, instance id and
     * "cdr-viewer". The publish runs on boundedElastic and any error is only logged, so the HTTP
     * response still returns the export even when NATS is unavailable.
     */
    private Function<Object, Mono<? extends CdrsExport>> callNats() {
        return o -> {
            CdrsExportLimitRequest cdrsExportLimitRequest = (CdrsExportLimitRequest) o;
            CdrsExport cdrsExport = cdrsExportLimitRequest.getCdrsExport();
            return Mono.just("call nats with id: {}")
                    .doOnEach(LogHelper.logOnNext(s -> LOGGER.info(s, cdrsExport.getId())))
                            .flatMap(s -> {
                                String subject = new NatsSubjectNameBuilder(appName, appInstanceId, "cdr-viewer")
                                        .build();
                                natsPublisher.publish(subject, new TransportMessage(cdrsExport));
                                return Mono.just(cdrsExport);
                            }).subscribeOn(Schedulers.boundedElastic())
                            .doOnEach(LogHelper.logOnError(throwable -> LOGGER.error("Error sending message to NATS", throwable)))
                            .onErrorResume(throwable -> Mono.just(cdrsExport))
                            .thenReturn(cdrsExport);
        };
    }

    /**
     * Builds the export document from the claimed counter and inserts it. A DuplicateKeyException
     * or other insert failure is turned into a DB_SAVE_ERROR 400.
     */
    private Function<CdrsExportLimitRequest, Mono<?>> insertExport(String spId, String acId) {
        return cdrsExportLimitRequest ->  Mono.just(createCdrsExport(spId, acId, cdrsExportLimitRequest))
                .doOnEach(LogHelper.logOnNext(limitRequest -> LOGGER.info("cdr export : {}", limitRequest.getCdrsExport())))
                .flatMap(limitRequest -> reactiveCouchbaseTemplate.insertById(CdrsExport.class)
                        .one(limitRequest.getCdrsExport()).timeout(Duration.ofSeconds(dbTimeout)))
                .map(export -> {
                    cdrsExportLimitRequest.setCdrsExport(export);
                    return cdrsExportLimitRequest;
                })
                .doOnEach(LogHelper.logOnError(throwable -> LOGGER.error("error while creating cdrExport", throwable)))
                .onErrorMap(throwable -> {
                    LOGGER.error("error while creating cdrExport:{}", cdrsExportLimitRequest.getCdrsExport().getId());
                    // roll back the export count unless the insert merely timed out
                    if(!(throwable instanceof TimeoutException))
                        updateCasMismatch(false, cdrsExportLimitRequest.getCdrsExportLimit()).subscribe();
                    return new ApplicationException(throwable.getMessage(),
                            ApplicationConstant.ErrorCode.DB_SAVE_ERROR.getCode(),
                            HttpStatus.BAD_REQUEST);
                });
    }

    /**
     * Turns the counter state into the export document; the purge date is now plus deleteAfterDays
     * from the config, or 10 days when the config is not loaded.
     */
    private CdrsExportLimitRequest createCdrsExport(String spId, String acId, CdrsExportLimitRequest cdrsExportLimitRequest) {
        CdrsExportLimit cdrsExportLimit = cdrsExportLimitRequest.getCdrsExportLimit();
        CdrsExport cdrsExport = new CdrsExport();
        // The id reuses the counter id without its "CL-" prefix and appends the new count, so the
        // second export of the day for CL-X-u1-<date> is CE-X-u1-<date>2, which matches the LIKE
        // prefixes listExports builds.
        cdrsExport.setId("CE-" + cdrsExportLimit.getId().substring(3) + cdrsExportLimit.getCount());
        cdrsExport.setAccountId(acId);
        cdrsExport.setSpId(spId);
        // Only the first export of the day, whose count is 1, records the counter id in limitId.
        if(Objects.equals(cdrsExportLimitRequest.getCdrsExportLimit().getCount(), 1)) {
            cdrsExport.setLimitId(cdrsExportLimitRequest.getCdrsExportLimit().getId());
        }
        cdrsExport.setUserId(cdrsExportLimit.getUserId());
        cdrsExport.setUserType(cdrsExportLimit.getUserType());
        long deleteDays = cdrServiceViewerConfigDTO != null ?
                cdrServiceViewerConfigDTO.getDeleteAfterDays().intValue() : 10L;
        cdrsExport.setPurgeDate(ZonedDateTime.now(Clock.systemUTC())
                .plusDays(deleteDays).toInstant().toEpochMilli());
        cdrsExport.setCreatedDate(Instant.now().toEpochMilli());
        cdrsExport.setStatus(ApplicationConstant.Status.SUBMITTED.name());
        cdrsExport.setInstanceId(appInstanceId);
        cdrsExport.setFrom(cdrsExportLimitRequest.getFrom());
        cdrsExport.setTo(cdrsExportLimitRequest.getTo());
        cdrsExport.setFlowType(cdrsExportLimitRequest.getFlowType());
        cdrsExport.setToNumber(cdrsExportLimitRequest.getToNumber());
        cdrsExport.setChannel(cdrsExportLimitRequest.getChannel());
        cdrsExport.setCallStatus(cdrsExportLimitRequest.getStatus());
        cdrsExportLimitRequest.setCdrsExport(cdrsExport);
        return cdrsExportLimitRequest;
    }

    /**
     * A freshly inserted counter already holds count 1, so nothing is done; when the counter
     * already existed its count is changed under CAS retry and the stored version replaces the one
     * in the request.
     */
    private Function<CdrsExportLimitRequest, Mono<? extends CdrsExportLimitRequest>> updateLimit(boolean increment) {
        return cdrsExportLimitRequest -> {
            if (!cdrsExportLimitRequest.isInsert()) {
                return updateCasMismatch(increment, cdrsExportLimitRequest.getCdrsExportLimit())
                        .map(cdrsExportLimit -> {
                            cdrsExportLimitRequest.setCdrsExportLimit(cdrsExportLimit);
                            return cdrsExportLimitRequest;
                        });
            } else {
                LOGGER.info("insert or loading operation done");
                return Mono.just(cdrsExportLimitRequest);
            }
        };
    }

    /**
     * defer rebuilds the read-modify-replace chain on each subscription, so every retry reads the
     * current document and version instead of replaying a stale one. Increments are checked
     * against the limit; decrements are not.
     */
    private Mono<CdrsExportLimit> updateCasMismatch(boolean increment, CdrsExportLimit cdrsExportLimit) {
        return Mono.defer(() -> reactiveCouchbaseTemplate.findById(CdrsExportLimit.class)
                .one(cdrsExportLimit.getId()).timeout(Duration.ofSeconds(dbTimeout))
                .flatMap(setCount(increment))
                .flatMap(updatedLimit -> reactiveCouchbaseTemplate.replaceById(CdrsExportLimit.class)
                        .one(updatedLimit).timeout(Duration.ofSeconds(dbTimeout)))
                .doOnError(DataIntegrityViolationException.class, e-> LOGGER.error("Handling cas missmatch", e))
                .retryWhen(casFailureRetry())
        );
    }

    /**
     * Retry.from maps each failure signal: returning a value requests another attempt, throwing
     * ends the sequence with that error. Only DataIntegrityViolationException is retried; every
     * other failure, including the limit-reached error, propagates at once.
     */
    private Retry casFailureRetry() {
        return Retry.from(retrySignalFlux -> retrySignalFlux.map(rs -> {
            if (rs.failure() instanceof DataIntegrityViolationException)
                return getNumberOfTries(rs);
            else {
                LOGGER.error("Error while saving resource", rs.failure());
                throw Exceptions.propagate(rs.failure());
            }
        }));
    }

    /**
     * totalRetries starts at 0, so with casNumRetries 3 the signals 0, 1 and 2 retry and the
     * fourth failure propagates its original cause.
     */
    private Long getNumberOfTries(Retry.RetrySignal rs) {
        LOGGER.info("retry attempts: {}", rs.totalRetries());
        if (rs.totalRetries() < casNumRetries)
            return rs.totalRetries();
        else {
            LOGGER.error("retries exhausted");
            throw Exceptions.propagate(rs.failure());
        }
    }

    /**
     * Rejects an increment when the stored count has reached the limit: with limit 5 a count of 5
     * fails with 400 "Max download report limit reached", while 4 becomes 5. Decrements just
     * subtract one.
     */
    private Function<CdrsExportLimit, Mono<? extends CdrsExportLimit>> setCount(boolean increment) {
        return cdrsExportLimit -> {
            if (increment && cdrsExportLimit.getCount() >= getLimit(cdrsExportLimit)) {
                return Mono.error(new ResponseStatusException(HttpStatus.BAD_REQUEST, "Max download report limit reached"));
            }
            if (increment)
                cdrsExportLimit.setCount(cdrsExportLimit.getCount() + 1);
            else
                cdrsExportLimit.setCount(cdrsExportLimit.getCount() - 1);
            cdrsExportLimit.setUpdatedDate(Instant.now().toEpochMilli());
            LOGGER.info("increment:{}, current count:{} and version: {}", increment, cdrsExportLimit.getCount(), cdrsExportLimit.getVersion());
            return Mono.just(cdrsExportLimit);
        };
    }

    /**
     * SO users get the account-level limit and all other user types the service-partner limit; the
     * ApplicationConstant defaults apply until the viewer config has been loaded.
     */
    private Integer getLimit(CdrsExportLimit cdrsExportLimit) {
        boolean soUser = ApplicationConstant.UserType.SO.name().equalsIgnoreCase(cdrsExportLimit.getUserType());
        Integer csvLimit;
        if (cdrServiceViewerConfigDTO == null)
            csvLimit = soUser ? ApplicationConstant.SO_LIMIT_DEFAULT : ApplicationConstant.SP_LIMIT_DEFAULT;
        else {
            csvLimit = soUser ? cdrServiceViewerConfigDTO.getCdrExportLimitAtAccount()
                    : cdrServiceViewerConfigDTO.getCdrExportLimitAtSp();
        }
        return csvLimit;
    }

    /**
     * Tries to create today's counter with count 1. A DuplicateKeyException means the counter
     * exists already, so the request is marked as not inserted and updateLimit increments the
     * stored document instead; any other error propagates.
     */
    private Mono<CdrsExportLimitRequest> insertLimit(CdrsExportLimitRequest limitRequest) {
        return Mono.defer(() -> reactiveCouchbaseTemplate.insertById(CdrsExportLimit.class)
                .one(limitRequest.getCdrsExportLimit()).timeout(Duration.ofSeconds(dbTimeout)))
                .map(insertedLimit -> {
                    limitRequest.setCdrsExportLimit(insertedLimit);
                    limitRequest.setInsert(true);
                    return limitRequest;
                })
                .onErrorResume(DuplicateKeyException.class, throwable -> {
                    LOGGER.info("Id already exists, perform update");
                    limitRequest.setInsert(false);
                    return Mono.just(limitRequest);
                });
    }

    /**
     * Parses from and to into epoch milliseconds, returning a format error for whichever fails
     * first, then checks the range against the end of the current UTC day before building the
     * counter document and copying the filters into the request.
     */
    private Function<Object, Mono<? extends CdrsExportLimitRequest>> initialize(String spId, String acId) {
        return o -> {
            CdrsExportRequest cdrsExport = (CdrsExportRequest) o;
            long from = 0, to = 0;
            try {
                from = ApplicationUtil.getEpochTimeInMilliSeconds(cdrsExport.getFrom());
            } catch (Exception e) {
                return getError(String.format(dateTimeInvalidFormat, "from:" + cdrsExport.getFrom(),
                        "yyyy-MM-dd HH:mm:ss.SSSSSZ"), ApplicationConstant.ErrorCode.INVALID_FROM_FORMAT);
            }
            try {
                to = ApplicationUtil.getEpochTimeInMilliSeconds(cdrsExport.getTo());
            } catch (Exception e) {
                return getError(String.format(dateTimeInvalidFormat, "to:" + cdrsExport.getTo(),
                        "yyyy-MM-dd HH:mm:ss.SSSSSZ"), ApplicationConstant.ErrorCode.INVALID_TO_FORMAT);
            }
            // LocalTime.MAX makes this the last millisecond of today in UTC, so any time up to the
            // end of today is accepted. Checks run in order: span over 92 days, from after to,
            // then either bound beyond today; when from is after to the span is negative and falls
            // through to the second check.
            long currentMillis = LocalDateTime.of(LocalDate.now(ZoneOffset.UTC), LocalTime.MAX).toInstant(ZoneOffset.UTC).toEpochMilli();
            // at most 92 days between from and to
            if((to - from) > 7948800000L) {
                // The limit is inclusive: a span of exactly 92 days passes, since only strictly
                // more is rejected.
                return getError(String.format(invalidDateRange, cdrsExport.getFrom(), cdrsExport.getTo(), 92),
                        ApplicationConstant.ErrorCode.DATE_RANGE_EXCEED);
            } else if(from > to) {
                return getError(String.format(invalidFromDate, cdrsExport.getFrom(), cdrsExport.getTo()),
                        ApplicationConstant.ErrorCode.INVALID_FROM_DATE);
            } else if(from > currentMillis || to > currentMillis) {
                return getError(String.format(currentDateExceed, cdrsExport.getFrom(), cdrsExport.getTo(),
                        ApplicationUtil.getEpochTime("UTC", currentMillis)), ApplicationConstant.ErrorCode.CURRENT_DATE_EXCEED);
            } else {
                CdrsExportLimit limit = createLimit(spId, acId, cdrsExport, currentMillis);
                CdrsExportLimitRequest limitRequest = new CdrsExportLimitRequest();
                limitRequest.setCdrsExportLimit(limit);
                limitRequest.setFrom(from);
                limitRequest.setTo(to);
                limitRequest.setFlowType(cdrsExport.getFlowType());
                limitRequest.setToNumber(cdrsExport.getToNumber());
                limitRequest.setChannel(cdrsExport.getChannel());
                limitRequest.setStatus(cdrsExport.getStatus());
                return Mono.just(limitRequest);
            }
        };
    }

    /**
     * One counter per user per UTC day: the id is CL-<account or sp id>-<user id>-<date>, it
     * starts at count 1, and it purges a day after creation.
     */
    private CdrsExportLimit createLimit(String spId, String acId, CdrsExportRequest cdrsExport, long currentMillis) {
        String userType = cdrsExport.getUserType();
        String userId = cdrsExport.getUserId();
        CdrsExportLimit exportLimit = new CdrsExportLimit();
        exportLimit.setId(getExportId("CL-", spId, acId, userType, userId, true));
        exportLimit.setAccountId(acId);
        exportLimit.setSpId(spId);
        exportLimit.setUserId(userId);
        exportLimit.setUserType(userType);
        exportLimit.setPurgeDate(ZonedDateTime.now(Clock.systemUTC()).plusDays(1).toInstant().toEpochMilli());
        exportLimit.setCreatedDate(currentMillis);
        exportLimit.setCount(1);
        exportLimit.setInstanceId(ApplicationConstant.APP_INSTANCE_ID);
        return exportLimit;
    }

    /**
     * SO users are keyed by account id and everyone else by service partner id. With appendDate
     * false the result ends in "-" and serves as a prefix for every export of that user across
     * days.
     */
    private String getExportId(String prefix, String spId, String acId, String userType, String userId, boolean appendDate) {
        StringBuilder id = new StringBuilder(prefix);
        if (ApplicationConstant.UserType.SO.name().equalsIgnoreCase(userType))
            id.append(acId);
        else
            id.append(spId);
        id.append("-").append(userId).append("-");
        if (appendDate)
            id.append(ZonedDateTime.now(Clock.systemUTC()).format(DateTimeFormatter.ISO_DATE));
        return id.toString();
    }

    /**
     * Runs the Spring validator on boundedElastic and joins the field errors into one
     * comma-separated message. The error code stays BLANK_FIELD unless a userType or flowType
     * error appears, and when both appear the one processed last decides the code.
     */
    private Function<CdrsExportRequest, Mono<?>> validate() {
        return cdrsExport -> Mono.just(new BeanPropertyBindingResult(cdrsExport, "cdrsExport"))
                .flatMap(errors -> {
                    class ErrorResponse {
                        ApplicationConstant.ErrorCode code = ApplicationConstant.ErrorCode.BLANK_FIELD;
                    }
                    ErrorResponse errorResponse = new ErrorResponse();
                    validator.validate(cdrsExport, errors);
                    if (errors.hasErrors()) {
                        String error = errors.getFieldErrors().stream()
                                .map(fieldError -> {
                                    String s;
                                    // The userType and flowType default messages are used as
                                    // format strings and receive the list of valid enum values.
                                    if (fieldError.getField().equals("userType")) {
                                        s = "user-type:" + String.format(fieldError.getDefaultMessage().trim(),
                                                Arrays.asList(ApplicationConstant.UserType.values()));
                                        errorResponse.code = ApplicationConstant.ErrorCode.INVALID_USER_TYPE;
                                    } else if (fieldError.getField().equals("userId")) {
                                        s = "user-id:" + fieldError.getDefaultMessage().trim();
                                    } else if (fieldError.getField().equals("flowType")) {
                                        s = "flow-type:" + String.format(fieldError.getDefaultMessage().trim(),
                                                Arrays.asList(ApplicationConstant.FlowType.values()));
                                        errorResponse.code = ApplicationConstant.ErrorCode.INVALID_SERVICE_TYPE;
                                    } else {
                                        s = fieldError.getField() + ":" + fieldError.getDefaultMessage().trim();
                                    }
                                    return s;
                                }).collect(Collectors.joining(","));
                        return getError(error, errorResponse.code);
                    }
                    return Mono.just(cdrsExport);
                }).subscribeOn(Schedulers.boundedElastic());
    }

    /**
     * Parameters follow the criteria order: account id, "cdr", from, to, then the optional
     * toNumber, channel, status and flow type values.
     */
    public Mono<CdrsExport> generateCsv(CdrsExport cdrsExport, CsvWriter writer) {
        // The type = "cdr" predicate is an explicit criterion here rather than a text replacement,
        // so its value is the second positional parameter.
        JsonArray filterParams = JsonArray.create();
        List<String> reqParams = new ArrayList<>();
        QueryCriteria queryCriteria = QueryCriteria.where("accountId").eq(cdrsExport.getAccountId());
        filterParams.add(cdrsExport.getAccountId());
        queryCriteria.and("type").eq("cdr");
        filterParams.add("cdr");
        // The export's from and to become the start and end bounds, so a record is included only
        // when it lies wholly within the requested window.
        queryCriteria.and("startTimeEpoch").gte(cdrsExport.getFrom()).and("endTimeEpoch").lte(cdrsExport.getTo());
        filterParams.add(cdrsExport.getFrom());
        filterParams.add(cdrsExport.getTo());
        if (StringUtils.isNotBlank(cdrsExport.getToNumber()))
            replaceRegularExpression("toNumber", cdrsExport.getToNumber(), queryCriteria, filterParams, reqParams);
        if (StringUtils.isNotBlank(cdrsExport.getChannel()))
            replaceRegularExpression("channel", cdrsExport.getChannel(), queryCriteria, filterParams, reqParams);
        if (StringUtils.isNotBlank(cdrsExport.getCallStatus()))
            replaceRegularExpression("status", cdrsExport.getCallStatus(), queryCriteria, filterParams, reqParams);
        if (StringUtils.isNotBlank(cdrsExport.getFlowType()))
            replaceRegularExpression("flowType", cdrsExport.getFlowType(), queryCriteria, filterParams, reqParams);
        LOGGER.info("filter params: AccountId:{}, start:{}, end:{}, toNumber:{}, channel:{}, status:{}",
                cdrsExport.getAccountId(), cdrsExport.getFrom(), cdrsExport.getTo(), cdrsExport.getToNumber(),
                cdrsExport.getChannel(), cdrsExport.getCallStatus());
        Query query = new Query(queryCriteria);
        query.with(Sort.by("startTimeEpoch").descending());
        // Rendered without limit, so the CSV contains every match, ordered newest startTimeEpoch
        // first.
        String finalQuery = query.toN1qlSelectString(reactiveCouchbaseTemplate, CallDetailRecordBase.class, false);
        // Fields whose values were lowercased are compared through lower(), by the same text
        // replacement used for the list queries.
        for (String field : reqParams) {
            finalQuery = StringUtils.replace(finalQuery, " " + field + " ", " lower(" + field + ") ");
        }
        QueryOptions queryOptions = QueryOptions.queryOptions()
                .adhoc(false)
                .parameters(filterParams)
                .scanConsistency(QueryScanConsistency.REQUEST_PLUS)
                .timeout(Duration.ofSeconds(dbListTimeout));
        // The query carries a fixed 120-second timeout on top of dbListTimeout. Rows are decoded
        // as in the list path, FAILED records lose their start and end times, and each record is
        // written through the bean processor.
        return reactiveCouchbaseTemplate.getCouchbaseClientFactory().getCluster()
                .reactive().query(finalQuery, queryOptions).timeout(Duration.ofSeconds(120))
                .flatMapMany(ReactiveQueryResult::rowsAsObject)
                .map(row -> {
                    String id = row.getString("__id");
                    row.removeKey("__id");
                    row.removeKey("__cas");
                    CallDetailRecordBase callDetailRecord = couchbaseTranslationService.decodeFragment(row.toString(), CallDetailRecordBase.class);
                    callDetailRecord.setId(id);
                    if(CommonServiceConstants.ResourceStatus.CDRStatus.FAILED.name().equals(callDetailRecord.getStatus())) {
                        callDetailRecord.setStartTime(null);
                        callDetailRecord.setEndTime(null);
                    }
                    return callDetailRecord;
                }).doOnError(throwable -> LOGGER.error("error while generating csv file: ", throwable))
                .flatMap(callDetailRecord -> {
                    // Only after all rows are written is the writer closed and the export upserted
                    // as COMPLETED; on an error the writer is closed as well but the status stays
                    // unchanged.
                    writer.processRecord(callDetailRecord);
                    return Mono.just(callDetailRecord.getId());
                }).then(Mono.just(cdrsExport))
                .map(closeCsv(writer))
                .doOnError(throwable -> closeCsv(writer).apply(cdrsExport))
                .flatMap(updateStatus())
        .doOnEach(LogHelper.logOnNext(updatedExport -> LOGGER.info("csvFile generated and updated status to: {} for: {}",
                updatedExport.getStatus(), cdrsExport.getId())));
    }

    /**
     * Recovery pass for exports left in SUBMITTED: it takes those whose ids carry today's or
     * yesterday's date and whose instance id is this instance's, then copies or generates each CSV
     * one at a time. The call returns once the pipeline is subscribed; results and errors are only
     * logged.
     */
    public void handleUnprocessedCdrExport(String mountPath) {
        synchronized (csvLock) {
            if (exportRepository != null) {
                ZonedDateTime dateTime = ZonedDateTime.now(Clock.systemUTC());
                // "%" between the prefix and the date lets the pattern match any account or sp id
                // and user id.
                String id1 = "CE-" + "%" + dateTime.format(DateTimeFormatter.ISO_DATE)
                        + "%";
                String id2 = "CE-" + "%" + dateTime.minusDays(1).format(DateTimeFormatter.ISO_DATE)
                        + "%";
                List<String> idList = new ArrayList<>();
                // The viewer config is loaded first so purge and limit settings are available
                // before any CSV is generated.
                Flux.just("Getting records from: {} to: {}")
                        .doOnEach(LogHelper.logOnNext(s -> LOGGER.info(s, id1, id2)))
                        .flatMap(getCdrExporterViewerConfig())
                        .flatMap(s -> exportRepository.getCdrExportSubmitted(id1, id2))
                        .filter(cdrsExport -> ApplicationConstant.Status.SUBMITTED.name().equals(cdrsExport.getStatus())
                                && appInstanceId.equals(cdrsExport.getInstanceId()))
                        .concatMap(copyOrGenerateCsv(mountPath, idList))
                        .subscribeOn(Schedulers.boundedElastic())
                        .then(Mono.just("Processed {} records and updated status to completed for ids: {}"))
                        .subscribe(s -> LOGGER.info(s, idList.size(), idList), throwable ->
                                LOGGER.error("error while processing old records", throwable));
            } else LOGGER.info("Repository is not initialized yet");
        }
    }

    /**
     * Used in flatMap to load the config before a Flux continues, passing the incoming string
     * through unchanged.
     */
    public Function<String, Publisher<String>> getCdrExporterViewerConfig() {
        return s -> {
            // fetch the viewer config only when it has not been loaded yet
            if(getCdrServiceViewerConfigDTO() != null)
                return Mono.just(s);
            else
                return getCdrServiceViewerConfig(ApplicationConstant.CDR_SERVICE_VIEWER_CONFIG_URI)
                        .thenReturn(s);
        };
    }

    /**
     * Reuses a matching finished file when checkDateRange reports true; otherwise the CSV is
     * generated. Ids that finish, by either path, are added to idList for the summary log.
     */
    private Function<CdrsExport, Publisher<?>> copyOrGenerateCsv(String mountPath, List<String> idList) {
        return cdrsExport -> checkDateRange(null, cdrsExport, mountPath)
        .flatMap(aBoolean -> {
            LOGGER.info("date range exists: {}", aBoolean);
            if (Boolean.FALSE.equals(aBoolean)) {
                File csvFile = new File(mountPath + cdrsExport.getId() + ".csv");
                CsvWriter writer = null;
                // The writer is opened eagerly, before the returned Mono is subscribed.
                try {
                    writer = getCsvWriter(csvFile, cdrsExport);
                    return generateCsv(cdrsExport, writer)
                            .map(export -> {
                                idList.add(export.getId());
                                return export;
                            })
                            .then();
                } catch (ApplicationException e) {
                    // A file that cannot be opened skips just this export and leaves it SUBMITTED,
                    // while concatMap moves on to the next one.
                    LOGGER.error("error in opening csv file", e);
                    return Mono.just(cdrsExport.getId());
                } catch (Exception exception) {
                    LOGGER.error(exception.getMessage(), exception);
                    return Mono.error(exception);
                } finally {
                    closeCsv(writer);
                }
            } else {
                idList.add(cdrsExport.getId());
                return Mono.just(cdrsExport.getId());
            }
        });
    }

    /**
     * Looks for an earlier COMPLETED export of the same user with identical account, range and
     * filters; if one exists its file is copied to this export's name, this export is marked
     * COMPLETED and, when a message is given, acknowledged. The Mono yields false when nothing
     * matched or the copy failed.
     */
    public Mono<Boolean> checkDateRange(TransportMessage message, CdrsExport cdrsExport, String mountPath) {
        // The prefix has no date, so exports from any day of the same user are candidates.
        String id = getExportId("CE-", cdrsExport.getSpId(), cdrsExport.getAccountId(), cdrsExport.getUserType(),
                cdrsExport.getUserId(), false) + "%";
        long from = cdrsExport.getFrom();
        long to = cdrsExport.getTo();
        LOGGER.info("check date range exists for id:{}, accountId: {}, flowType: {}, from: {} and to: {}",
                id, cdrsExport.getAccountId(), cdrsExport.getFlowType(), from, to);
        return exportRepository.findByDateRange(id)
                .collectList()
                .flatMap(cdrsExports -> {
                    // Account, COMPLETED status, from, to and every filter of the CSV query are
                    // compared when looking for a reusable export.
                    List<CdrsExport> exports = cdrsExports.stream()
                            .filter(dbCdrsExport -> cdrsExport.getAccountId().equals(dbCdrsExport.getAccountId())
                                    && ApplicationConstant.Status.COMPLETED.name().equals(dbCdrsExport.getStatus())
                                    && Objects.equals(cdrsExport.getFrom(), dbCdrsExport.getFrom())
                                    && Objects.equals(cdrsExport.getTo(), dbCdrsExport.getTo())
                                    && Objects.equals(cdrsExport.getFlowType(), dbCdrsExport.getFlowType())
                                    && Objects.equals(cdrsExport.getToNumber(), dbCdrsExport.getToNumber())
                                    && Objects.equals(cdrsExport.getChannel(), dbCdrsExport.getChannel())
                                    && Objects.equals(cdrsExport.getCallStatus(), dbCdrsExport.getCallStatus()))
                            .collect(Collectors.toList());
                    // When several exports match, the first one the repository returned is used.
                    if (!exports.isEmpty()) {
                        LOGGER.info("match object: {}", exports.get(0));
                        return Mono.just(exports.get(0));
                    } else {
                        LOGGER.info("no match found");
                        return Mono.empty();
                    }
                })
                .doOnEach(LogHelper.logOnNext(export -> LOGGER.info("copying from file: {} to file: {}", export.getId(), cdrsExport.getId())))
                .flatMap(copyFile(cdrsExport, mountPath))
                .flatMap(checkAndUpdate(cdrsExport))
                .flatMap(checkAndAck(message, cdrsExport))
                .switchIfEmpty(Mono.just(false));
    }

    /**
     * message is null on the recovery path, so acknowledgement happens only for NATS-triggered
     * runs and only after a successful copy.
     */
    private Function<Boolean, Mono<? extends Boolean>> checkAndAck(TransportMessage message, CdrsExport cdrsExport) {
        return aBoolean -> {
            if (Boolean.TRUE.equals(aBoolean) && message != null) {
                LOGGER.info("sending ack for id : {}", cdrsExport.getId());
                message.ack();
            }
            return Mono.just(aBoolean);
        };
    }

    /**
     * The status is set to COMPLETED only when the copy succeeded; a false result passes through
     * untouched, so the caller generates the CSV.
     */
    private Function<Boolean, Mono<? extends Boolean>> checkAndUpdate(CdrsExport cdrsExport) {
        return aBoolean -> {
            if (Boolean.TRUE.equals(aBoolean)) {
                return updateStatus(cdrsExport).thenReturn(aBoolean);
            } else return Mono.just(aBoolean);
        };
    }

    /**
     * Overwrites the destination file; an IOException is logged and reported as false instead of
     * failing the pipeline.
     */
    private Function<CdrsExport, Mono<? extends Boolean>> copyFile(CdrsExport cdrsExport, String mountPath) {
        return export -> {
            File fromFile = new File(mountPath + export.getId() + ".csv");
            File toFile = new File(mountPath + cdrsExport.getId() + ".csv");
            try {
                FileCopyUtils.copy(fromFile, toFile);
            } catch (IOException e) {
                LOGGER.error("Unable to copy file", e);
                return Mono.just(false);
            }
            return Mono.just(true);
        };
    }

    /**
     * NATS-driven generation: loads the config if needed, writes the CSV, and acknowledges the
     * message only after generateCsv has emitted the updated export, so a failure leaves the
     * message unacknowledged.
     */
    public Mono<CdrsExport> handleCdrExport(TransportMessage message, CdrsExport cdrsExport, String mountPath) {
        return Mono.just(cdrsExport)
                .doOnEach(LogHelper.logOnNext(export -> LOGGER.info("Got Notification to generate csv : {}", export)))
                .flatMap(getCdrsExportViewerConfig())
                .flatMap(cdrExport(cdrsExport, mountPath))
                .subscribeOn(Schedulers.boundedElastic())
                .flatMap(natsAck(message, cdrsExport))
                .subscribeOn(Schedulers.boundedElastic());
    }

    /**
     * Same lazy config load as getCdrExporterViewerConfig, typed for an export instead of a
     * string.
     */
    public Function<CdrsExport, Mono<CdrsExport>> getCdrsExportViewerConfig() {
        return s ->  {
            // fetch the viewer config only when it has not been loaded yet
            if(getCdrServiceViewerConfigDTO() != null)
                return Mono.just(s);
            else
                return getCdrServiceViewerConfig(ApplicationConstant.CDR_SERVICE_VIEWER_CONFIG_URI)
                        .thenReturn(s);
        };
    }

    /**
     * Acknowledges unconditionally, so it must stay after the generation step.
     */
    private Function<CdrsExport, Mono<? extends CdrsExport>> natsAck(TransportMessage message, CdrsExport cdrsExport) {
        return export -> {
            LOGGER.info("sending ack for id : {}", cdrsExport.getId());
            message.ack();
            return Mono.just(export);
        };
    }

    /**
     * The returned function ignores its argument and works on the captured cdrsExport; opening the
     * writer can fail synchronously, which is returned as an error Mono.
     */
    public Function<CdrsExport, Mono<CdrsExport>> cdrExport(CdrsExport cdrsExport, String mountPath) {
        return export -> {
            File csvFile = new File(mountPath + cdrsExport.getId() + ".csv");
            CsvWriter writer = null;
            try {
                writer = getCsvWriter(csvFile, cdrsExport);
                return generateCsv(cdrsExport, writer);
            } catch (Exception e) {
                LOGGER.error("error while processing", e);
                return Mono.error(e);
            } finally {
                closeCsv(writer);
            }
        };
    }

    /**
     * FileWriter truncates an existing file. Headers come from ApplicationConstant.getFields for
     * the export's flow type, and the bean processor writes the CallDetailRecordBase properties
     * under those headers; headers are written at once, so an export with no matching records
     * still yields a header-only file.
     */
    public CsvWriter getCsvWriter(File csvFile, CdrsExport cdrsExport) {
        Writer out;
        try {
            // An open failure becomes ApplicationException with the INTERNAL_SERVER_ERROR code but
            // HTTP 400, which copyOrGenerateCsv catches to skip that export.
            out = new FileWriter(csvFile);
        } catch (IOException e) {
            throw new ApplicationException(e.getMessage(), ApplicationConstant.ErrorCode.INTERNAL_SERVER_ERROR.getCode(), HttpStatus.BAD_REQUEST);
        }
        CsvWriterSettings settings = new CsvWriterSettings();
        settings.setRowWriterProcessor(new BeanWriterProcessor<>(CallDetailRecordBase.class));
        settings.setHeaderWritingEnabled(true);
        settings.setHeaders(ApplicationConstant.getFields(cdrsExport.getFlowType()));
        CsvWriter writer = new CsvWriter(out, settings);
        writer.writeHeaders();

        return writer;
    }

    /**
     * Returns a pass-through function that closes the writer when it is non-null and hands back
     * the export unchanged; applying it a second time calls close again.
     */
    public Function<CdrsExport, CdrsExport> closeCsv(CsvWriter writer) {
        return cdrsExport -> {
            if (writer != null) {
                LOGGER.info("closing csvWriter");
                writer.close();
            }
            return cdrsExport;
        };
    }

    private Function<CdrsExport, Mono<? extends CdrsExport>> updateStatus() {
        return this::updateStatus;
    }

    /**
     * Marks the export COMPLETED with the current time and upserts it, which writes the document
     * whether or not it exists.
     */
    private Mono<? extends CdrsExport> updateStatus(CdrsExport cdrsExport) {
        LOGGER.info("updating status to complete for id: {}", cdrsExport.getId());
        cdrsExport.setStatus(ApplicationConstant.Status.COMPLETED.name());
        cdrsExport.setUpdatedDate(Instant.now().toEpochMilli());
        return reactiveCouchbaseTemplate.upsertById(CdrsExport.class)
                .one(cdrsExport).timeout(Duration.ofSeconds(dbTimeout));
    }

    /**
     * Unlike the error overloads, always uses 400 and logs the raw message; defer keeps the
     * logging until subscription, so building it as a switchIfEmpty fallback logs nothing unless
     * the fallback is used.
     */
    public <T> Mono<T> getError(String error, ApplicationConstant.ErrorCode code) {
        return Mono.defer(() -> Mono.just(error).doOnEach(LogHelper.logOnNext(LOGGER::error)))
                .then(Mono.error(new ApplicationException(error, code.getCode(), HttpStatus.BAD_REQUEST)));
    }

    /**
     * The error overloads are told apart by arity; each formats one configured message, logs it
     * and fails with the given code and status, all deferred until subscription.
     */
    private <T> Mono<T> error(String message, ApplicationConstant.ErrorCode code, HttpStatus status) {
        return Mono.defer(() -> Mono.just(message).doOnEach(LogHelper.logOnNext(LOGGER::error))
                .flatMap(s -> Mono.error(new ApplicationException(s, code.getCode(), status))));
    }

    private <T> Mono<T> error(String acId, String spId, ApplicationConstant.ErrorCode code, HttpStatus status) {
        return Mono.defer(() -> Mono.just(String.format(inValid, acId, spId)).doOnEach(LogHelper.logOnNext(LOGGER::error))
                .flatMap(s -> Mono.error(new ApplicationException(s, code.getCode(), status))));
    }

    /**
     * Parameters arrive as spId then acId, but the message is formatted with acId first, matching
     * the order the requiredParams text expects.
     */
    private <T> Mono<T> error(String spId, String acId, String userId, String userType, ApplicationConstant.ErrorCode code, HttpStatus status) {
        return Mono.defer(() -> Mono.just(String.format(requiredParams, acId, spId, userId, userType)).doOnEach(LogHelper.logOnNext(LOGGER::error))
                .flatMap(s -> Mono.error(new ApplicationException(s, code.getCode(), status))));
    }

    private <T> Mono<T> error(String id, String acId, String spId, ApplicationConstant.ErrorCode code, HttpStatus status) {
        return Mono.defer(() -> Mono.just(String.format(notFound, id, acId, spId)).doOnEach(LogHelper.logOnNext(LOGGER::error))
                .flatMap(s -> Mono.error(new ApplicationException(s, code.getCode(), status))));
    }


    /**
     * Fetches the viewer config. An error status is read as an ApplicationException body and
     * rethrown as CONFIG_MGR_ERROR with 500; on success the result is cached in the shared field
     * that the limit and purge logic read.
     */
    public Mono<CdrServiceViewerConfigDTO> getCdrServiceViewerConfig(String url) {
        LOGGER.info("request: {}", url);
        return webClient.get().uri(url).retrieve()
                .onStatus(HttpStatus::isError, response -> response.bodyToMono(ApplicationException.class).
                        flatMap(error -> {
                            LOGGER.error("error getting cdrServiceViewerConfig", error);
                            return Mono.error(new ApplicationException(error.getMessage(),
                                    ApplicationConstant.ErrorCode.CONFIG_MGR_ERROR.getCode(),
                                    HttpStatus.INTERNAL_SERVER_ERROR));
                        }
                ))
                .bodyToMono(CdrServiceViewerConfigDTO.class).flatMap(viewerConfigDTO -> {
                    LOGGER.info("cdrServiceViewerConfigDTO: {}", viewerConfigDTO);
                    cdrServiceViewerConfigDTO = viewerConfigDTO;
                    return Mono.just(viewerConfigDTO);
                });
    }

    /**
     * May return null until the first successful fetch; callers use that null to decide whether to
     * fetch.
     */
    public CdrServiceViewerConfigDTO getCdrServiceViewerConfigDTO() {
        return this.cdrServiceViewerConfigDTO;
    }

    /**
     * Load generator: every second it builds cps synthetic records (100 by default, or the CdrCPS
     * system property) and saves them in one batch. onBackpressureDrop skips ticks when downstream
     * cannot keep up, and flatMap with unbounded concurrency lets batches overlap; insert errors
     * are logged and ignored.
     */
    public void createDummyCdrs() {
        Random random = new Random();
        String[] acIdArray = {"AC-ac4a1653-6d62-4c04-bb6e-95ceb9d270e6",
                "AC-010af497-f994-4578-8817-0afd47e0a213",
                "AC-0075546e-0356-4052-97c1-7379f744e911"};
        String[] spId = {"SP-5d001554-f331-11ea-adc1-0242ac120002",
                "SP-5d001554-f331-11ea-adc1-0242ac120002"};
        Integer[] recValues = {10000, 12000, 13000, 14000};
        String[] callTypeArray = {"VIDEO", "AUDIO"};
        String[] flowTypeArray = {"BOT", "VDT"};
        String[] statusArray = {"SUCCESS", "SUCCESS", "SUCCESS",
                "SUCCESS", "SUCCESS", "SUCCESS", "FAILED", "FAILED"};
        String[] botNameArray = {"acme_personal_loan", "acme", "globex", "test"};
        String[] appFlowErrorArray = {"BOT_END_SESSION_RESPONSE_TIMEOUT", "CALL_TRANSFER", "APP_FLOW_PARSE_ERROR",
                "BOT_REJECTED","RECONFIG_FAILURE", "MS_FAILED", "CSM_TERMINATED", "", null, null};
        String[] translationBotStatus = {"NOT_APPLIED", "AVAILABLE", "FAILED"};
        String[] recordingStatusArray = {"NONE", "NOT_APPLIED", "IN_PROGRESS", "AVAILABLE", "FAILED"};
        String[] reasonArray = {"VDT_HANGUP", "ML_HANGUP"};
        String[] fromArray = {"+915550000001","+915550000002", "+915550000003", "5550000004", "5550000005"};
        DateTimeFormatter customFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSX")
                .withZone(ZoneId.of("UTC"));
        Integer cps = 100;
        if (StringUtils.isNotBlank(System.getProperty("CdrCPS"))) {
            cps = Integer.parseInt(System.getProperty("CdrCPS"));
        }
        List<Integer> list = new ArrayList<>();
        ZonedDateTime.now().getZone();
        // Values 1..cps drive both the staggered start times and which records receive transfer
        // fields.
        IntStream.rangeClosed(1, cps).forEachOrdered(value -> list.add(value));
        Flux.interval(Duration.ofMillis(1000)).onBackpressureDrop()
            .flatMap(ignore -> {
                ZonedDateTime time = ZonedDateTime.now();
                return Flux.fromIterable(list)
                .concatMap(value ->  {
                    String uuid = UUID.randomUUID().toString();
                    String id = "CR-" + uuid;
                    // Record number value starts 10·value minutes before the tick and ends 1 ms
                    // after it: value 3 starts 30 minutes earlier, so its duration is about 1800
                    // seconds.
                    ZonedDateTime start = time.minusMinutes(10 * value);
                    String startTime = customFormatter.format(start);
                    ZonedDateTime end = time.plus(1, ChronoUnit.MILLIS);
                    String endTime = customFormatter.format(end);
                    String lastUpdatedTime = customFormatter.format(end);
                    String callType = getRandom(callTypeArray, random);
                    String flowType = getRandom(flowTypeArray, random);
                    String status = getRandom(statusArray, random);
                    String botName = getRandom(botNameArray, random);
                    getRandom(recordingStatusArray, random);
                    String accountId = getRandom(acIdArray, random);
                    String number = getRandom(fromArray, random);
                    CallDetailRecordBase callDetailRecord = new CallDetailRecordBase(id, accountId,number, number
                            , startTime, "INCOMING", id);
                    callDetailRecord.setFlowType(flowType);
                    callDetailRecord.setStatus(status);
                    callDetailRecord.setAppFlowError(getRandom(appFlowErrorArray, random));
                    callDetailRecord.setReason(getRandom(reasonArray, random));
                    callDetailRecord.setBotName(botName);
                    if("VIDEO".equals(callType)) {
                        callDetailRecord.setRecordingDurationAVCallInbound(1200);
                    } else {
                        callDetailRecord.setRecordingDurationAudioCallInbound(1000);
                    }
                    callDetailRecord.setCallType(callType);
                    if("SUCCESS".equals(status)) {
                        callDetailRecord.setCauseCode(200);
                    } else {
                        callDetailRecord.setCauseCode(500);
                    }
                    callDetailRecord.setEndTime(endTime);
                    callDetailRecord.setStartTime(startTime);
                    callDetailRecord.setDuration((int) (end.toInstant().getEpochSecond() - start.toInstant().getEpochSecond()));
                    callDetailRecord.setLastUpdatedTimestamp(lastUpdatedTime);
                    callDetailRecord.setIcId("IC112"+value);
                    callDetailRecord.setIntentCount(2);
                    callDetailRecord.setLanguage("English");
                    callDetailRecord.setChannel("SIP");
                    callDetailRecord.setReason(getRandom(reasonArray, random));

                    // Records 1, 11, 21 and so on, one in every ten, get the transfer and
                    // media-change fields.
                    if(value % 10 == 1) {
                        callDetailRecord.setTransferredBy("+915550000006");
                        callDetailRecord.setTransferredTo("+915550000007");
                        callDetailRecord.setTransferTime("200");
                        callDetailRecord.setTypeOfTransfer("CALL");
                        callDetailRecord.setTransferStatus("success");
                        callDetailRecord.setMediaDowngradeCount(1);
                        callDetailRecord.setMediaUpgradeCount(2);
                    }
                    callDetailRecord.setUserSipCallId(value + uuid);
                    callDetailRecord.setOrigDialedNumber(number);
                    callDetailRecord.setSpId(getRandom(spId, random));
                    callDetailRecord.setId(id);
                    return Mono.just(callDetailRecord);
                }).collectList()
                        .flatMap(callDetailRecords -> repository.saveAll(callDetailRecords).onErrorResume(throwable -> {
                            LOGGER.error("error while inserting cdrs", throwable);
                            return Flux.fromIterable(callDetailRecords);
                        }).then(Mono.just(callDetailRecords.size())));
        }, Integer.MAX_VALUE).onErrorResume(throwable -> {
            LOGGER.error("error while inserting cdrs", throwable);
            return Mono.just(0);
        }).subscribe();
    }

    /**
     * Uniform pick over the whole array; an empty array makes nextInt throw
     * IllegalArgumentException.
     */
    public static String getRandom(String[] array, Random random) {
        int rnd = random.nextInt(array.length);
        return array[rnd];
    }


}

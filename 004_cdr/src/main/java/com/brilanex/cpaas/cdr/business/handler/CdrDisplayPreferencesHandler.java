/*
 * Serves WebFlux functional endpoints that create, read, update and delete CDR display preference
 * records at three scopes: an account user (id CDR-DP-<account>-<user>), an SP user
 * (CDR-DP-<sp>-<user>) and one system record with a fixed id. Each handler is a Reactor chain that
 * checks path and query values, reads the JSON body, derives ids and dates, requires every
 * requested field name to be a declared field of CallDetailRecordBase, and calls the repository
 * under a configured timeout. Reads consult a Guava LoadingCache first and write back what the
 * repository returns. Saves invalidate the cache entry, creates put it back, and updates and
 * deletes also notify NatsService.
 */
package com.brilanex.cpaas.cdr.business.handler;

import com.google.common.cache.LoadingCache;
import com.brilanex.cacheframework.annotations.ReactCache;
import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;
import com.brilanex.cpaas.cdr.business.exception.ApplicationException;
import com.brilanex.cpaas.cdr.business.service.NatsService;
import com.brilanex.cpaas.cdr.common.constant.ApplicationConstant;
import com.brilanex.cpaas.cdr.common.util.ApplicationUtil;
import com.brilanex.cpaas.cdr.common.util.LogHelper;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrDisplayPreferences;
import com.brilanex.cpaas.cdr.infrastructure.entity.CdrSystemDisplayPreferences;
import com.brilanex.cpaas.cdr.infrastructure.repository.CdrDisplayRepository;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.Validator;
import org.springframework.web.reactive.function.server.ServerRequest;
import org.springframework.web.reactive.function.server.ServerResponse;

import reactor.cache.CacheMono;
import reactor.core.publisher.Mono;
import reactor.core.publisher.Signal;
import reactor.core.scheduler.Schedulers;

/**
 * Rejections reach the caller as ApplicationException error signals built from the configured
 * message templates, all carrying HTTP 400. The one exception is the user-type check, which throws
 * before any Mono is returned. The class keeps no per-request state; handlers hold query values in
 * method-local holder classes.
 */
@Component
public class CdrDisplayPreferencesHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(CdrDisplayPreferencesHandler.class);
    private Validator validator;
    /**
     * Store for account-user and SP-user records; both scopes share the CDR-DP- id prefix in this
     * one store.
     */
    private CdrDisplayRepository<CdrDisplayPreferences> repository;
    /**
     * Store for the system record, read and written under the id CDR-DP-SUPPORTED_CDR_FIELDS.
     */
    private CdrDisplayRepository<CdrSystemDisplayPreferences> cdrSystemRepository;
    /**
     * Keyed by record id. byId reads and fills it, create handlers put the saved record, and every
     * save and delete invalidates the entry.
     */
    private LoadingCache<String, CdrDisplayPreferences> cdrDisplayCache;
    /**
     * Plays the same role for the system record, keyed by the fixed system id.
     */
    private LoadingCache<String, CdrSystemDisplayPreferences> cdrSystemDisplayPrefCache;
    /**
     * Receives each updated or deleted record through callNats or callSystemCdrNats; a failure
     * there is logged and does not fail the request.
     */
    private NatsService natsService;

    /**
     * Message for a request without a body; it is also reused when an update carries an empty
     * field list.
     */
    @Value("${cdr.empty.body}")
    private String emptyBody;

    /**
     * Template filled with account id, SP id, user id and user type, in that order, when the
     * create path finds a blank required value.
     */
    @Value("${cdr.error.required}")
    private String requiredParams;

    /**
     * Used as-is when the SP create path lacks its SP id or user id.
     */
    @Value("${cdr.sp.display.preferences.required}")
    private String requiredSpDisplayParams;

    @Value("${cdr.sp.display.pref.param.required}")
    private String requiredSpDisplayPrefParams;

    /**
     * Template filled with the allowed CDR field names when a body names a field outside them.
     */
    @Value("${cdr.display.pref.param.invalid}")
    private String invalidCdrDisplayPrefParams;

    /**
     * Seconds allowed for each repository call before the chain fails with a timeout error.
     */
    @Value("${db.query.timeout}")
    private Integer dbTimeout;

    /**
     * Template filled with the record id when a create finds that id already stored.
     */
    @Value("${doc.error.alreadyExist.message}")
    private String cdrPreferencesConflictErrorMsg;

    /**
     * Template filled with the record id for every not-found outcome, including owner or user-type
     * mismatches.
     */
    @Value("${doc.error.notFound}")
    private String docDoesNotExists;

    public CdrDisplayPreferencesHandler(CdrDisplayRepository<CdrDisplayPreferences> repository,
                                        CdrDisplayRepository<CdrSystemDisplayPreferences> cdrSystemRepository,
                                        LoadingCache<String, CdrDisplayPreferences> cdrDisplayCache,
                                        Validator validator,
                                        LoadingCache<String, CdrSystemDisplayPreferences> cdrSystemDisplayPrefCache,
                                        NatsService natsService) {
        this.repository = repository;
        this.validator = validator;
        this.cdrDisplayCache = cdrDisplayCache;
        this.cdrSystemDisplayPrefCache = cdrSystemDisplayPrefCache;
        this.cdrSystemRepository = cdrSystemRepository;
        this.natsService = natsService;
    }

    /**
     * get CDR Preferences for SP and SO in SP mode
     */

    public Mono<ServerResponse> get(ServerRequest request) {
        // The local class gives the lambda below a mutable slot, since a lambda can capture only
        // effectively final locals.
        final class Params {
            String userType;
        }
        final Params params = new Params();
        // validateUserType accepts SO or SP in any case and throws straight out of this handler
        // method, so an invalid value never reaches the reactive chain. The value is trimmed
        // first, so " sp " passes.
        request.queryParam("user-type").ifPresent(s -> {
            params.userType = s.trim();
            validateUserType(params.userType);
        });
        String acId = request.pathVariable("ac-id");
        String spId = request.pathVariable("sp-id");
        String soUserId = request.pathVariable("user-id");
        // Account-user key: account ac1 and user u7 give CDR-DP-ac1-u7. The SP id takes no part in
        // the key and is only compared against the loaded record.
        String id = "CDR-DP-" + acId + "-" + soUserId;
        // Blank path variables empty the chain, and that ends as DOC_DOESNOT_EXIST. A record
        // missing from the repository fails earlier inside byId with
        // INVALID_CDR_DISPLAY_PREFERENCES_ID. The record must match all four of account, SP, user
        // type and user. The user type comparison is exact, while validateUserType ignores case,
        // so the query value must use the stored case; an absent user-type matches only a record
        // stored without one.
        return Mono.just("servicePartnerId :{}, accountId:{} and cdrDisplayRefId:{}")
                .doOnEach(LogHelper.logOnNext(s -> LOGGER.info(s, spId, acId, id)))
                .filter(s -> StringUtils.isNotBlank(spId) && StringUtils.isNotBlank(acId)
                        && StringUtils.isNotBlank(soUserId))
                .flatMap(s -> byId(id))
                .filter(cdrDisplayPreferences -> acId.equals(cdrDisplayPreferences.getAccountId())
                        && spId.equals(cdrDisplayPreferences.getSpId())
                        && StringUtils.equals(params.userType, cdrDisplayPreferences.getUserType())
                        && soUserId.equals(cdrDisplayPreferences.getUserId()))
                .flatMap(object -> ServerResponse.ok().contentType(MediaType.APPLICATION_JSON).bodyValue(object))
                .switchIfEmpty(doesNotExists(id, ApplicationConstant.ErrorCode.DOC_DOESNOT_EXIST, HttpStatus.BAD_REQUEST));
    }

    /**
     * get CDR Preferences for SP in SP mode
     */

    public Mono<ServerResponse> getSpDisplayPreferences(ServerRequest request) {
        String spId = request.pathVariable("sp-id");
        String spUserId = request.pathVariable("user-id");
        // SP-user key, built from the SP id rather than an account id: sp3 and u7 give
        // CDR-DP-sp3-u7.
        String id = "CDR-DP-" + spId + "-" + spUserId;

        final class Param {
            String userType;
        }
        final Param params = new Param();
        // The user type is validated here, but the chain below compares only the SP id with the
        // stored record.
        request.queryParam("user-type").ifPresent(s -> {
            params.userType = s.trim();
            validateUserType(params.userType);
        });
        // Only a blank SP id empties the chain at the first filter. A blank user id still builds a
        // key ending in the separator and goes to the lookup. A missing record fails inside byId
        // with INVALID_CDR_DISPLAY_PREFERENCES_ID, and an SP mismatch ends as DOC_DOESNOT_EXIST.
        return Mono.just("servicePartnerId :{} and cdrDisplayRefId:{}")
                .doOnEach(LogHelper.logOnNext(s -> LOGGER.info(s, spId, id)))
                .filter(s -> StringUtils.isNotBlank(spId))
                .flatMap(s -> byId(id))
                .filter(cdrDisplayPreferences -> spId.equals(cdrDisplayPreferences.getSpId()))
                .flatMap(object -> ServerResponse.ok().contentType(MediaType.APPLICATION_JSON).bodyValue(object))
                .switchIfEmpty(doesNotExists(id, ApplicationConstant.ErrorCode.DOC_DOESNOT_EXIST, HttpStatus.BAD_REQUEST));
    }

    /**
     * get CDR Preferences for System
     */
    public Mono<ServerResponse> getSystemDisplayPreferences(ServerRequest request) {
        // The system record has one fixed id, so this handler reads no path or query values.
        String id = "CDR-DP-SUPPORTED_CDR_FIELDS";
        // The read goes through cdrSystemDisplayById, so a value returned by the cache is used
        // without the repository lookup. A missing record fails with
        // INVALID_CDR_DISPLAY_PREFERENCES_ID, and the id filter turns a record carrying another id
        // into DOC_DOESNOT_EXIST.
        return Mono.just("Get cdrSystemDisplayRefId:{}")
                .doOnEach(LogHelper.logOnNext(s -> LOGGER.info(s, request)))
                .flatMap(s -> cdrSystemDisplayById(id))
                .filter(cdrSystemDisplayPreferences -> id.equals(cdrSystemDisplayPreferences.getId()))
                .flatMap(object -> ServerResponse.ok().contentType(MediaType.APPLICATION_JSON).bodyValue(object))
                .switchIfEmpty(doesNotExists(id, ApplicationConstant.ErrorCode.DOC_DOESNOT_EXIST, HttpStatus.BAD_REQUEST));
    }

    /**
     * Create CDR Display Preferences for SP and SO in SP mode
     */

    public Mono<ServerResponse> post(ServerRequest request) {
        String spId = request.pathVariable("sp-id");
        String acId = request.pathVariable("ac-id");
        final class Params {
            String userType;
            String userId;
        }
        final Params params = new Params();
        request.queryParam("user-type").ifPresent(s -> {
            params.userType = s.trim();
            validateUserType(params.userType);
        });
        // In this handler the user id comes from the query string, not the path, and unlike the
        // user type it is not trimmed.
        request.queryParam("user-id").ifPresent(s -> params.userId = s);
        // Order matters. The body is rebuilt so that only its field list survives, initialize sets
        // the key and owners, the field names are checked, the key must be new, and only then is
        // the record saved and cached. A blank SP id, account id or user id empties the chain and
        // ends in MISSING_REQUIRED_PARAMS. A missing body fails earlier with EMPTY_BODY. The put
        // is logged in the chain, so putCache runs with its own logging off.
        return Mono.just("servicePartnerId:{}, accountId:{}, userId:{} and userType:{}")
                .doOnEach(LogHelper.logOnNext(s -> LOGGER.info(s, spId, acId, params.userId, params.userType)))
                .filter(s -> StringUtils.isNotBlank(spId) && StringUtils.isNotBlank(acId)
                        && StringUtils.isNotBlank(params.userId))
                .flatMap(s -> request.bodyToMono(CdrDisplayPreferences.class)
                        .switchIfEmpty(getError(emptyBody, ApplicationConstant.ErrorCode.EMPTY_BODY))
                        .map(createCdrDisplayRequest(params.userType, params.userId)))
                .doOnEach(LogHelper.logOnNext(cdrDisplayPreferences -> LOGGER.info("request body: {}", cdrDisplayPreferences)))
                .flatMap(initialize(spId, acId)).flatMap(validateCdrDisplayPrefBody())
                .flatMap(duplicate())
                .flatMap(save())
                .doOnEach(LogHelper.logOnNext(cdrDisplayPreferences -> LOGGER.info("cache put with  keys: {} and value: {}", cdrDisplayPreferences.getId(), cdrDisplayPreferences)))
                .map(putCache(false))
                .flatMap(success())
                .switchIfEmpty(getError(String.format(requiredParams, acId, spId, params.userId, params.userType),
                        ApplicationConstant.ErrorCode.MISSING_REQUIRED_PARAMS));
    }

    /**
     * Create CDR Display Preferences for SP in SP mode
     */

    public Mono<ServerResponse> postSpDisplayPreferences(ServerRequest request) {
        String spId = request.pathVariable("sp-id");
        final class Params {
            String userType;
            String userId;
        }
        final Params params = new Params();
        request.queryParam("user-type").ifPresent(s -> {
            params.userType = s.trim();
            validateUserType(params.userType);
        });
        request.queryParam("user-id").ifPresent(s -> params.userId = s);
        // Takes the same steps as post, but initialize gets a null account id. The key is
        // therefore built from the SP id, accountId stays null, and a missing SP id or user id
        // yields the fixed requiredSpDisplayParams message.
        return Mono.just("servicePartnerId:{}, userId:{} and userType:{}")
                .doOnEach(LogHelper.logOnNext(s -> LOGGER.info(s, spId, params.userId, params.userType)))
                .filter(s -> StringUtils.isNotBlank(spId) && StringUtils.isNotBlank(params.userId))
                .flatMap(s -> request.bodyToMono(CdrDisplayPreferences.class)
                        .switchIfEmpty(getError(emptyBody, ApplicationConstant.ErrorCode.EMPTY_BODY))
                        .map(createCdrDisplayRequest(params.userType, params.userId)))
                .doOnEach(LogHelper.logOnNext(cdrDisplayPreferences -> LOGGER.info("request body: {}", cdrDisplayPreferences)))
                .flatMap(initialize(spId, null)).flatMap(validateCdrDisplayPrefBody())
                .flatMap(duplicate())
                .flatMap(save())
                .doOnEach(LogHelper.logOnNext(cdrDisplayPreferences -> LOGGER.info("cache put with  keys: {} and value: {}", cdrDisplayPreferences.getId(), cdrDisplayPreferences)))
                .map(putCache(false))
                .flatMap(success())
                .switchIfEmpty(getError(requiredSpDisplayParams, ApplicationConstant.ErrorCode.MISSING_REQUIRED_PARAMS));
    }

    /**
     * Create CDR Display Preferences for Systems
     */


    public Mono<ServerResponse> postSystemDisplayPreferences(ServerRequest request) {
        // initializeSystemCdrDisplay copies only the body's field list onto a fresh record with
        // the fixed id. The Spring Validator and then the field-name check run, an already stored
        // record rejects the create with DOC_ALREADY_EXIST, and the saved record is put into the
        // system cache. A missing body fails with EMPTY_BODY.
        return Mono.just("****** Creating CDR System Display Preference ******")
                .flatMap(s -> request.bodyToMono(CdrSystemDisplayPreferences.class)
                        .switchIfEmpty(getError(emptyBody, ApplicationConstant.ErrorCode.EMPTY_BODY)))
                .flatMap(initializeSystemCdrDisplay())
                .flatMap(validateCdrSystemDisplay())
                .flatMap(validateCdrSystemDisplayPrefBody())
                .flatMap(checkDuplicate())
                .flatMap(saveSystemCdrDisplay())
                .doOnEach(LogHelper.logOnNext(cdrSystemDisplayPreferences -> LOGGER.info("cache put with  keys: {} and value: {}", cdrSystemDisplayPreferences.getId(), cdrSystemDisplayPreferences)))
                .map(putCdrSystemCache(false))
                .flatMap(successCdrSystemDisplay());
    }

    /**
     * update CDR Display Preferences for SP and SO in SP mode
     */

    public Mono<ServerResponse> put(ServerRequest request) {
        String spId = request.pathVariable("sp-id");
        String acId = request.pathVariable("ac-id");
        String soUserId = request.pathVariable("user-id");
        // Uses the same key scheme as get: the account id and the path user id.
        String id = "CDR-DP-" + acId + "-" + soUserId;
        final class Param {
            String userType;
        }
        final Param params = new Param();
        request.queryParam("user-type").ifPresent(s -> {
            params.userType = s.trim();
            validateUserType(params.userType);
        });
        // The merged record, not the raw body, is validated and saved. createUpdateRequest loads
        // the stored record, checks that account, SP, user and user type all match, and copies
        // only the new field list and an updated date onto it. The save invalidates the cache
        // entry and nothing puts it back, so the next read fills it again. The record is then
        // handed to NatsService before the 200 reply. Blank path values end as DOC_DOESNOT_EXIST.
        return Mono.just(request)
                .doOnEach(LogHelper.logOnNext(r -> LOGGER.info("servicePartnerId :{}, accountId:{} and id:{}", spId, acId, id)))
                .filter(r ->
                        StringUtils.isNotBlank(soUserId) && StringUtils.isNotBlank(spId) && StringUtils.isNotBlank(acId))
                .flatMap(r -> r.bodyToMono(CdrDisplayPreferences.class)
                        .switchIfEmpty(getError(emptyBody, ApplicationConstant.ErrorCode.EMPTY_BODY)))
                .flatMap(cdrDisplayPreferences -> createUpdateRequest(id, acId, spId, soUserId, params.userType, cdrDisplayPreferences))
                .doOnEach(LogHelper.logOnNext(cdrDisplayPreferences -> LOGGER.info("***** Updating cdrDisplayPreferences for SO {} *****", id)))
                .flatMap(validateCdrDisplayPrefBody())
                .flatMap(save())
                .flatMap(callNats())
                .flatMap(success())
                .switchIfEmpty(doesNotExists(id, ApplicationConstant.ErrorCode.DOC_DOESNOT_EXIST, HttpStatus.BAD_REQUEST));
    }

    /**
     * Update CDR Display Preferences for SP in SP mode
     */

    public Mono<ServerResponse> putSpDisplayPreferences(ServerRequest request) {
        String spId = request.pathVariable("sp-id");
        String spUserId = request.pathVariable("user-id");
        // Uses the same SP-user key as getSpDisplayPreferences.
        String id = "CDR-DP-" + spId + "-" + spUserId;
        final class Param {
            String userType;
        }
        final Param params = new Param();
        request.queryParam("user-type").ifPresent(s -> {
            params.userType = s.trim();
            validateUserType(params.userType);
        });
        // Unlike the SP read, this path requires the user type to match the stored one through
        // validateSpId. An absent user-type matches only a record stored without one.
        return Mono.just(request)
                .doOnEach(LogHelper.logOnNext(r -> LOGGER.info("servicePartnerId :{} and Id:{}", spId, id)))
                .filter(r -> StringUtils.isNotBlank(spUserId) && StringUtils.isNotBlank(spId))
                .flatMap(r -> r.bodyToMono(CdrDisplayPreferences.class)
                        .switchIfEmpty(getError(emptyBody, ApplicationConstant.ErrorCode.EMPTY_BODY)))
                .flatMap(cdrDisplayPreferences -> createCdrSpUpdateRequest(id, spId, spUserId, params.userType, cdrDisplayPreferences))
                .doOnEach(LogHelper.logOnNext(cdrDisplayPreferences -> LOGGER.info("***** Updating cdrDisplayPreferences for SP {} *****", cdrDisplayPreferences)))
                .flatMap(validateCdrDisplayPrefBody())
                .flatMap(save())
                .flatMap(callNats())
                .flatMap(success())
                .switchIfEmpty(doesNotExists(id, ApplicationConstant.ErrorCode.DOC_DOESNOT_EXIST, HttpStatus.BAD_REQUEST));
    }

    /**
     * Update CDR Display Preferences for System
     */

    public Mono<ServerResponse> putSystemDisplayPreferences(ServerRequest request) {
        // Fixed system key, the same one used by create, read and delete.
        String id = "CDR-DP-SUPPORTED_CDR_FIELDS";
        // An empty field list fails with EMPTY_BODY. Otherwise the stored record is loaded through
        // the cache and its field list is replaced. Only the field-name check runs before saving;
        // the Spring Validator that the create path applies is not called here. A missing record
        // fails with INVALID_CDR_DISPLAY_PREFERENCES_ID from getSystemCdr.
        return Mono.just(request)
                .flatMap(r -> r.bodyToMono(CdrSystemDisplayPreferences.class)
                        .switchIfEmpty(getError(emptyBody, ApplicationConstant.ErrorCode.EMPTY_BODY)))
                .flatMap(cdrSystemDisplayPreferences -> createCdrSystemUpdateRequest(id, cdrSystemDisplayPreferences))
                .flatMap(validateCdrSystemDisplayPrefBody())
                .doOnEach(LogHelper.logOnNext(cdrSystemDisplayPreferences -> LOGGER.info("***** Updating cdrSystemDisplayPreferences : {} *****", cdrSystemDisplayPreferences)))
                .flatMap(saveSystemCdrDisplay())
                .flatMap(callSystemCdrNats())
                .flatMap(successCdrSystemDisplay())
                .switchIfEmpty(doesNotExists(id, ApplicationConstant.ErrorCode.DOC_DOESNOT_EXIST, HttpStatus.BAD_REQUEST));
    }

    /**
     * Delete  CDR Display Preferences for SP and SO in SP mode
     */

    public Mono<ServerResponse> delete(ServerRequest request) {
        String spId = request.pathVariable("sp-id");
        String acId = request.pathVariable("ac-id");
        String soUserId = request.pathVariable("user-id");
        // Uses the same account-user key as get and put.
        String id = "CDR-DP-" + acId + "-" + soUserId;
        // The lookup goes through get(String), which reads the repository directly and bypasses
        // the cache. A missing record fails with INVALID_CDR_DISPLAY_PREFERENCES_ID. A record
        // whose SP, account or user differs ends as DOC_DOESNOT_EXIST. The user type is not
        // compared on delete.
        return get(id)
                .filter(cdrDisplayPreferences -> spId.equals(cdrDisplayPreferences.getSpId())
                        && acId.equals(cdrDisplayPreferences.getAccountId())
                        && soUserId.equals(cdrDisplayPreferences.getUserId()))
                .flatMap(delete(id))
                .doOnEach(LogHelper.logOnNext(cdrDisplay -> LOGGER.info("successfully deleted cdrDisplayReferences for so with id:{}", cdrDisplay.getId())))
                .map(cdrDisplayPreferences -> {
                    // Version -1 is set on the already deleted copy before its cache entry is
                    // cleared and it is handed to NatsService, so the notified record carries -1
                    // instead of its stored version.
                    cdrDisplayPreferences.setVersion(-1L);
                    return cdrDisplayPreferences;
                })
                .map(clearCache())
                .flatMap(callNats())
                .flatMap(cdrDisplayPref -> ServerResponse.noContent().build())
                .switchIfEmpty(doesNotExists(id, ApplicationConstant.ErrorCode.DOC_DOESNOT_EXIST, HttpStatus.BAD_REQUEST));
    }

    /**
     * Delete CDR Display Preferences for SP in SP mode
     */

    public Mono<ServerResponse> deleteSpDisplayPreferences(ServerRequest request) {
        String spId = request.pathVariable("sp-id");
        String spUserId = request.pathVariable("user-id");
        // Uses the same SP-user key as the SP read and update.
        String id = "CDR-DP-" + spId + "-" + spUserId;
        // Reads the repository directly and matches only the SP id and user id before deleting. A
        // missing record fails with INVALID_CDR_DISPLAY_PREFERENCES_ID, and a mismatch fails with
        // DOC_DOESNOT_EXIST.
        return get(id)
                .filter(cdrDisplayPreferences -> spId.equals(cdrDisplayPreferences.getSpId())
                        && spUserId.equals(cdrDisplayPreferences.getUserId()))
                .flatMap(delete(id))
                .doOnEach(LogHelper.logOnNext(cdrDisplay -> LOGGER.info("successfully deleted cdrDisplayReferences for sp with id:{}", cdrDisplay.getId())))
                .map(cdrDisplayPreferences -> {
                    // Sets the same -1 version marker as the account-user delete before
                    // notification.
                    cdrDisplayPreferences.setVersion(-1L);
                    return cdrDisplayPreferences;
                })
                .map(clearCache())
                .flatMap(callNats())
                .flatMap(callCdrDisplayPref -> ServerResponse.noContent().build())
                .switchIfEmpty(doesNotExists(id, ApplicationConstant.ErrorCode.DOC_DOESNOT_EXIST, HttpStatus.BAD_REQUEST));
    }

    /**
     * Delete CDR Display Preferences for System
     */


    public Mono<ServerResponse> deleteSystemDisplayPreferences(ServerRequest request) {
        String id = "CDR-DP-SUPPORTED_CDR_FIELDS";
        // Loads straight from the system repository and deletes by the fixed id. It then clears
        // the system cache entry, notifies with version -1, and replies 204 with no body.
        return getSystemCdr(id)
                .flatMap(deleteSystemCdr(id))
                .doOnEach(LogHelper.logOnNext(cdrDisplay -> LOGGER.info("successfully deleted cdrDisplayReferences for system with request:{}", request)))
                .map(cdrDisplayPreferences -> {
                    cdrDisplayPreferences.setVersion(-1L);
                    return cdrDisplayPreferences;
                })
                .map(clearSystemCdrCache())
                .flatMap(callSystemCdrNats())
                .flatMap(callSystemDisplayPref -> ServerResponse.noContent().build())
                .switchIfEmpty(doesNotExists(id, ApplicationConstant.ErrorCode.DOC_DOESNOT_EXIST, HttpStatus.BAD_REQUEST));
    }

    /**
     * Accepts the record only if every entry of its field list is a declared field name of
     * CallDetailRecordBase. An empty list passes, and duplicates pass as long as each entry is
     * known: with declared fields a and b, [a, a] passes and [a, c] fails. A failure yields
     * INVALID_CDR_DISPLAY_PARAMS with the allowed names in the message.
     */
    private Function<CdrDisplayPreferences, Mono<CdrDisplayPreferences>> validateCdrDisplayPrefBody() {
        return cdrDisplayPreferences -> {
            boolean isValidBody = getCdrFields().containsAll(cdrDisplayPreferences.getCdrPreferencesFields());
            if (!isValidBody) {
                LOGGER.warn("Invalid payload for cdr display preferences {} ", cdrDisplayPreferences);
                return errorMessage(getCdrFields().toString(), ApplicationConstant.ErrorCode.INVALID_CDR_DISPLAY_PARAMS, HttpStatus.BAD_REQUEST);
            }
            LOGGER.info("Payload is valid for cdr display preferences {} ", cdrDisplayPreferences);
            return Mono.just(cdrDisplayPreferences);
        };
    }

    /**
     * Applies the same check to the system record; its success log prints the allowed names rather
     * than the record.
     */
    private Function<CdrSystemDisplayPreferences, Mono<CdrSystemDisplayPreferences>>
    validateCdrSystemDisplayPrefBody() {
        return cdrSystemDisplayPreferences -> {
            boolean isValidBody = getCdrFields().containsAll(cdrSystemDisplayPreferences.getCdrPreferencesFields());
            if (!isValidBody) {
                LOGGER.warn("Invalid payload for cdr system display preferences {} ", cdrSystemDisplayPreferences);
                return errorMessage(getCdrFields().toString(), ApplicationConstant.ErrorCode.INVALID_CDR_DISPLAY_PARAMS, HttpStatus.BAD_REQUEST);
            }
            LOGGER.info("Payload is valid for cdr system display preferences fields {} ", getCdrFields());
            return Mono.just(cdrSystemDisplayPreferences);
        };
    }

    /**
     * @return List of CDR fields
     */

    private List<String> getCdrFields() {
        // getDeclaredFields returns only the fields declared on CallDetailRecordBase itself,
        // including private and static ones, and none inherited from its superclasses. Their order
        // is not guaranteed, and the list is rebuilt on every call.
        Field[] fields = CallDetailRecordBase.class.getDeclaredFields();
        List<String> cdrFieldList = new ArrayList<>();
        Arrays.stream(fields).forEach(field -> {
            try {
                cdrFieldList.add(field.getName());
            } catch (Exception e) {
                LOGGER.error("Exception in getting cdr field names: {0}", e);
            }
        });
        return cdrFieldList;
    }

    /**
     * validate CdrSystemDisplayPreferences object
     */
    private Function<CdrSystemDisplayPreferences, Mono<CdrSystemDisplayPreferences>> validateCdrSystemDisplay() {
        // Runs the Spring Validator into a BindingResult. On any field error it fails with every
        // error joined as field:message, separated by commas. The code stays BLANK_FIELD unless
        // some error is on cdrPreferencesFields, which switches it to
        // INVALID_CDR_PREFERENCES_FIELD: errors on x and on cdrPreferencesFields give
        // "x:…,cdrPreferencesFields:…" with the latter code. The work runs on boundedElastic, and
        // thenReturn re-emits the input on success while an error passes through.
        return cdrSystemDisplayPreferences -> Mono
                .just(new BeanPropertyBindingResult(cdrSystemDisplayPreferences, "cdrSystemDisplayPreferences"))
                .flatMap(errors -> {
                    // This holder exists because the mapping lambda below cannot assign a captured
                    // local variable.
                    class ErrorHolder {
                        ApplicationConstant.ErrorCode code = ApplicationConstant.ErrorCode.BLANK_FIELD;
                    }
                    final ErrorHolder errorResponse = new ErrorHolder();
                    validator.validate(cdrSystemDisplayPreferences, errors);
                    if (errors.hasErrors()) {
                        String error =
                                errors.getFieldErrors().stream().map(fieldError -> {
                                            String s;
                                            if (fieldError.getField().equals("cdrPreferencesFields")) {
                                                s = "cdrPreferencesFields:" + fieldError.getDefaultMessage().trim();
                                                errorResponse.code = ApplicationConstant.ErrorCode.INVALID_CDR_PREFERENCES_FIELD;
                                            } else {
                                                s = fieldError.getField() + ":" + fieldError.getDefaultMessage().trim();
                                            }
                                            return s;
                                        }
                                ).collect(Collectors.joining(","));
                        return getError(error, errorResponse.code);
                    }
                    return Mono.just(cdrSystemDisplayPreferences);
                })
                .subscribeOn(Schedulers.boundedElastic())
                .thenReturn(cdrSystemDisplayPreferences);
    }

    /**
     * Receives the body already rebuilt by createCdrDisplayRequest and mutates it in place. A
     * non-empty account id selects the account-user key, and otherwise the SP id is used: spId
     * sp1, acId ac9 and user u5 give CDR-DP-ac9-u5, while a null acId gives CDR-DP-sp1-u5. The
     * account id is stored as given, so SP records keep a null accountId. Only the created date is
     * set here.
     */
    private Function<Object, Mono<CdrDisplayPreferences>> initialize(final String spId, final String acId) {
        return o -> {
            CdrDisplayPreferences cdrDisPref = (CdrDisplayPreferences) o;
            if (StringUtils.isNotEmpty(acId)) {
                cdrDisPref.setId("CDR-DP-" + acId + "-" + cdrDisPref.getUserId());
            } else {
                cdrDisPref.setId("CDR-DP-" + spId + "-" + cdrDisPref.getUserId());
            }
            cdrDisPref.setUserType(cdrDisPref.getUserType());
            cdrDisPref.setUserId(cdrDisPref.getUserId());
            cdrDisPref.setCdrPreferencesFields(cdrDisPref.getCdrPreferencesFields());
            cdrDisPref.setCreatedDate(ApplicationUtil.getUTCCurrentDateTime());
            cdrDisPref.setSpId(spId);
            cdrDisPref.setAccountId(acId);
            return Mono.just(cdrDisPref);
        };
    }


    /**
     * Builds a fresh record instead of mutating the body, so only the field list comes from the
     * request. The id and created date are always set here, whatever the body held.
     */
    private Function<Object, Mono<CdrSystemDisplayPreferences>> initializeSystemCdrDisplay() {
        return o -> {
            CdrSystemDisplayPreferences cdrSystemDisplayPreferences = (CdrSystemDisplayPreferences) o;
            CdrSystemDisplayPreferences cdrDisPref = new CdrSystemDisplayPreferences();
            cdrDisPref.setId("CDR-DP-SUPPORTED_CDR_FIELDS");
            cdrDisPref.setCdrPreferencesFields(cdrSystemDisplayPreferences.getCdrPreferencesFields());
            cdrDisPref.setCreatedDate(ApplicationUtil.getUTCCurrentDateTime());
            return Mono.just(cdrDisPref);
        };
    }

    /**
     * Saves under the configured timeout, then passes the returned record through clearCache,
     * which invalidates the cache entry for its id. Create handlers put the saved record back
     * afterwards; update handlers leave the entry cleared. The input is typed Object because
     * duplicate emits Mono<?>.
     */
    private Function<Object, Mono<? extends CdrDisplayPreferences>> save() {
        return o -> {
            CdrDisplayPreferences cdrDisplayPreferences = (CdrDisplayPreferences) o;
            return Mono.just("---------saving cdrDisplayPreferences-----------")
                    .doOnEach(LogHelper.logOnNext(LOGGER::info))
                    .flatMap(s -> repository.save(cdrDisplayPreferences).timeout(Duration.ofSeconds(dbTimeout)).map(clearCache()));
        };
    }


    /**
     * Does the same as save, for the system store and the system cache.
     */
    private Function<Object, Mono<? extends CdrSystemDisplayPreferences>> saveSystemCdrDisplay() {
        return o -> {
            CdrSystemDisplayPreferences cdrSystemDisplayPreferences = (CdrSystemDisplayPreferences) o;
            return Mono.just("---------saving cdrDisplayPreferences-----------")
                    .doOnEach(LogHelper.logOnNext(LOGGER::info))
                    .flatMap(s -> cdrSystemRepository.save(cdrSystemDisplayPreferences).timeout(Duration.ofSeconds(dbTimeout)).map(clearSystemCdrCache()));
        };
    }

    /**
     * Builds a new CDR Display Preferences object from the request body fields, user type and user id
     */

    private Function<CdrDisplayPreferences,
            CdrDisplayPreferences> createCdrDisplayRequest(final String userType, final String userId) {
        // Builds a new object from only the body's field list plus the query's user type and user
        // id, so any id, owner or date in the body is dropped before initialize sets them.
        return cdrDisplayPreferences -> new CdrDisplayPreferences(cdrDisplayPreferences.getCdrPreferencesFields(),
                userType, userId);
    }

    /**
     * Update CDR Display Preferences for SP and SO in SP mode
     */

    private Mono<? extends CdrDisplayPreferences> createUpdateRequest(final String id, final String acId,
                                                                      final String spId, final String userId, final String userType, CdrDisplayPreferences cdrDisplayPref) {
        // An empty field list is refused with EMPTY_BODY before any lookup. The create path has no
        // such check, and its field-name check accepts an empty list.
        if (cdrDisplayPref.getCdrPreferencesFields().isEmpty()) {
            return getError(emptyBody, ApplicationConstant.ErrorCode.EMPTY_BODY);
        }
        // The entry is invalidated before byId so that the lookup cannot return the entry held
        // until now.
        clearCacheById(id);
        // A missing record fails in byId with INVALID_CDR_DISPLAY_PREFERENCES_ID. A record
        // belonging to another account, SP, user or user type fails in validateId with
        // DOC_DOESNOT_EXIST.
        return byId(id)
                .flatMap(validateId(id, acId, spId, userId, userType))
                .flatMap(updateCdrDisplayFields(cdrDisplayPref));
    }


    /**
     * Update CDR Display Preferences for SP in SP mode
     */

    private Mono<? extends CdrDisplayPreferences> createCdrSpUpdateRequest(final String id, final String spId,
                                                                           final String userId, final String userType, CdrDisplayPreferences cdrDisplayPref) {
        // Applies the same empty-list refusal as the account-user update.
        if (cdrDisplayPref.getCdrPreferencesFields().isEmpty()) {
            return getError(emptyBody, ApplicationConstant.ErrorCode.EMPTY_BODY);
        }
        clearCacheById(id);
        // validateSpId checks SP id, user id and user type; no account takes part.
        return byId(id)
                .flatMap(validateSpId(id, spId, userId, userType))
                .flatMap(updateCdrDisplayFields(cdrDisplayPref));
    }

    /**
     * Update CDR Display Preferences for System
     */

    private Mono<? extends CdrSystemDisplayPreferences> createCdrSystemUpdateRequest(final String id, CdrSystemDisplayPreferences cdrSystemDisplayPreferences) {
        // An empty system field list is refused with EMPTY_BODY before the entry is invalidated or
        // the record is loaded.
        if (cdrSystemDisplayPreferences.getCdrPreferencesFields().isEmpty()) {
            return getError(emptyBody, ApplicationConstant.ErrorCode.EMPTY_BODY);
        }
        clearCdrSystemCacheById(id);
        // A missing system record fails here with INVALID_CDR_DISPLAY_PREFERENCES_ID; otherwise
        // only its field list and updated date change.
        return cdrSystemDisplayById(id)
                .flatMap(updateCdrDisplaySystemFields(cdrSystemDisplayPreferences));
    }

    /**
     * Validate ID for SO
     */

    private Function<CdrDisplayPreferences, Mono<? extends CdrDisplayPreferences>> validateId(String id, final String acId,
                                                                                              final String spId, final String userId, final String userType) {
        // Passes the stored record on only if account, SP, user id and user type all match. The
        // user type is compared with StringUtils.equals, so two nulls match and the comparison is
        // case-sensitive.
        return cdrDisplayPreferences -> {
            if (acId.equals(cdrDisplayPreferences.getAccountId())
                    && spId.equals(cdrDisplayPreferences.getSpId())
                    && userId.equals(cdrDisplayPreferences.getUserId())
                    && StringUtils.equals(userType, cdrDisplayPreferences.getUserType())) {
                return Mono.just(cdrDisplayPreferences);
            }
            return doesNotExists(id, ApplicationConstant.ErrorCode.DOC_DOESNOT_EXIST, HttpStatus.BAD_REQUEST);
        };
    }

    /**
     * Validate ID for SP
     */

    private Function<CdrDisplayPreferences, Mono<? extends CdrDisplayPreferences>> validateSpId(String id, final String spId, final String userId, final String userType) {
        // Matches the SP scope on SP id, user id and user type, with the same null and case rules
        // as validateId.
        return cdrDisplayPreferences -> {
            if (spId.equals(cdrDisplayPreferences.getSpId()) && userId.equals(cdrDisplayPreferences.getUserId())
                    && StringUtils.equals(userType, cdrDisplayPreferences.getUserType())) {
                return Mono.just(cdrDisplayPreferences);
            }
            return doesNotExists(id, ApplicationConstant.ErrorCode.DOC_DOESNOT_EXIST, HttpStatus.BAD_REQUEST);
        };
    }


    /**
     * UpdateCdrDisplayFields
     */

    private Function<CdrDisplayPreferences,
            Mono<? extends CdrDisplayPreferences>> updateCdrDisplayFields(CdrDisplayPreferences cdrDisplayPref) {
        // Overwrites only the field list and updated date on the stored record, keeping its id,
        // owners, created date and other stored values for the save.
        return cdrDisplayPreferences -> {
            cdrDisplayPreferences.setCdrPreferencesFields(cdrDisplayPref.getCdrPreferencesFields());
            cdrDisplayPreferences.setUpdatedDate(ApplicationUtil.getUTCCurrentDateTime());
            return Mono.just(cdrDisplayPreferences);
        };
    }

    /**
     * UpdateCdrDisplay System Fields
     */

    private Function<CdrSystemDisplayPreferences,
            Mono<? extends CdrSystemDisplayPreferences>> updateCdrDisplaySystemFields(CdrSystemDisplayPreferences cdrSystemDisplayPref) {
        // Applies the same merge to the system record.
        return cdrSystemDisplayPreferences -> {
            cdrSystemDisplayPreferences.setCdrPreferencesFields(cdrSystemDisplayPref.getCdrPreferencesFields());
            cdrSystemDisplayPreferences.setUpdatedDate(ApplicationUtil.getUTCCurrentDateTime());
            return Mono.just(cdrSystemDisplayPreferences);
        };
    }

    /**
     * Deletes by id under the timeout and re-emits the record loaded beforehand, because
     * deleteById completes without a value.
     */
    private Function<CdrDisplayPreferences, Mono<CdrDisplayPreferences>> delete(String id) {
        return cdrDisplayPreferences -> repository.deleteById(id).timeout(Duration.ofSeconds(dbTimeout)).then(Mono.just(cdrDisplayPreferences));
    }

    /**
     * Does the same for the system store, re-emitting the loaded system record.
     */
    private Function<CdrSystemDisplayPreferences, Mono<CdrSystemDisplayPreferences>> deleteSystemCdr(String id) {
        return cdrSystemDisplayPreferences -> cdrSystemRepository.deleteById(id).timeout(Duration.ofSeconds(dbTimeout)).then(Mono.just(cdrSystemDisplayPreferences));
    }

    /**
     * Invalidates the record's own id and returns the record unchanged, so it can sit inside map
     * steps. It takes Object to fit save's untyped input.
     */
    private Function<Object, CdrDisplayPreferences> clearCache() {
        return o -> {
            CdrDisplayPreferences cdrDisplayPreferences = (CdrDisplayPreferences) o;
            clearCacheById(cdrDisplayPreferences.getId());
            return cdrDisplayPreferences;
        };
    }

    /**
     * System counterpart of clearCache, keyed by the record's own id.
     */
    private Function<Object, CdrSystemDisplayPreferences> clearSystemCdrCache() {
        return o -> {
            CdrSystemDisplayPreferences cdrSystemDisplayPreferences = (CdrSystemDisplayPreferences) o;
            clearCdrSystemCacheById(cdrSystemDisplayPreferences.getId());
            return cdrSystemDisplayPreferences;
        };
    }

    /**
     * Hands the invalidation to ReactCache.remove as a callback rather than calling the cache
     * directly.
     */
    private void clearCacheById(String id) {
        ReactCache.remove(() -> cdrDisplayCache.invalidate(id));
    }

    /**
     * System cache counterpart of clearCacheById.
     */
    private void clearCdrSystemCacheById(String id) {
        ReactCache.remove(() -> cdrSystemDisplayPrefCache.invalidate(id));
    }

    /**
     * Hands the record to natsService.update on the boundedElastic scheduler. Any failure is
     * logged and replaced with the record, so a notification failure does not fail the reply.
     * thenReturn re-emits the same record in either case.
     */
    private Function<CdrDisplayPreferences,
            Mono<CdrDisplayPreferences>> callNats() {
        return cdrDisplayPreferences ->
                Mono.just("call nats")
                        .doOnEach(LogHelper.logOnNext(LOGGER::info))
                        .map(s -> {
                            natsService.update(cdrDisplayPreferences);
                            return cdrDisplayPreferences;
                        })
                        .subscribeOn(Schedulers.boundedElastic())
                        .doOnEach(LogHelper.logOnError(throwable -> LOGGER.error("Error sending message to NATS", throwable)))
                        .onErrorResume(throwable -> Mono.just(cdrDisplayPreferences))
                        .thenReturn(cdrDisplayPreferences);
    }

    /**
     * System counterpart of callNats, with the same error swallowing.
     */
    private Function<CdrSystemDisplayPreferences,
            Mono<CdrSystemDisplayPreferences>> callSystemCdrNats() {
        return cdrDisplayPreferences ->
                Mono.just("call nats")
                        .doOnEach(LogHelper.logOnNext(LOGGER::info))
                        .map(s -> {
                            natsService.update(cdrDisplayPreferences);
                            return cdrDisplayPreferences;
                        })
                        .subscribeOn(Schedulers.boundedElastic())
                        .doOnEach(LogHelper.logOnError(throwable -> LOGGER.error("Error sending message to NATS", throwable)))
                        .onErrorResume(throwable -> Mono.just(cdrDisplayPreferences))
                        .thenReturn(cdrDisplayPreferences);
    }

    /**
     * Fails with DOC_ALREADY_EXIST when the repository already holds the derived id. A false
     * answer is filtered to empty, and switchIfEmpty then passes the record on. The timeout covers
     * the existsById call.
     */
    private Function<Object, Mono<?>> duplicate() {
        return o -> {
            CdrDisplayPreferences cdrDisplayPreferences = (CdrDisplayPreferences) o;
            return Mono.just("---------checking duplicate {}-----------")
                    .doOnEach(LogHelper.logOnNext(s -> LOGGER.info(s, cdrDisplayPreferences.getId())))
                    .flatMap(s -> repository.existsById(cdrDisplayPreferences.getId()))
                    .timeout(Duration.ofSeconds(dbTimeout))
                    .filter(Boolean::booleanValue)
                    .flatMap(aBoolean -> alreadyExists(cdrDisplayPreferences.getId(), ApplicationConstant.ErrorCode.DOC_ALREADY_EXIST, HttpStatus.BAD_REQUEST))
                    .switchIfEmpty(Mono.just(cdrDisplayPreferences));
        };
    }

    /**
     * Runs the same existence check against the system store.
     */
    private Function<Object, Mono<?>> checkDuplicate() {
        return o -> {
            CdrSystemDisplayPreferences cdrSystemDisplayPreferences = (CdrSystemDisplayPreferences) o;
            return Mono.just("---------checking duplicate {}-----------")
                    .doOnEach(LogHelper.logOnNext(s -> LOGGER.info(s, cdrSystemDisplayPreferences.getId())))
                    .flatMap(s -> cdrSystemRepository.existsById(cdrSystemDisplayPreferences.getId()))
                    .timeout(Duration.ofSeconds(dbTimeout))
                    .filter(Boolean::booleanValue)
                    .flatMap(aBoolean -> alreadyExists(cdrSystemDisplayPreferences.getId(), ApplicationConstant.ErrorCode.DOC_ALREADY_EXIST, HttpStatus.BAD_REQUEST))
                    .switchIfEmpty(Mono.just(cdrSystemDisplayPreferences));
        };
    }

    /**
     * Puts the saved record under its id after save has invalidated it, so a create leaves a
     * filled entry. Callers pass false because the chain already logs the put.
     */
    private Function<CdrDisplayPreferences, CdrDisplayPreferences> putCache(boolean logEnabled) {
        return cdrDisplayPreferences -> {
            if (logEnabled) {
                LOGGER.info("cache put with  keys: {} and value: {}", cdrDisplayPreferences.getId(), cdrDisplayPreferences);
            }
            cdrDisplayCache.put(cdrDisplayPreferences.getId(), cdrDisplayPreferences);
            return cdrDisplayPreferences;
        };
    }

    /**
     * Cache-aside read. getCacheSignal asks the LoadingCache. On a miss, the deferred get(id)
     * reads the repository and andWriteWith stores the result through putCacheSignal. An absent
     * record fails with INVALID_CDR_DISPLAY_PREFERENCES_ID, and because that error signal carries
     * no value, nothing is cached. The whole lookup is passed to ReactCache.lookUpMono.
     */
    private Mono<CdrDisplayPreferences> byId(final String id) {
        return ReactCache.lookUpMono(() -> CacheMono.lookup(getCacheSignal(id), id)
                .onCacheMissResume(Mono.defer(() -> get(id)
                        .doOnEach(LogHelper.logOnNext(cdrDisplayPreferences -> LOGGER.info("Fetched from db")))))
                .andWriteWith((key, signal) -> putCacheSignal(signal)));
    }

    /**
     * Performs the same cache-aside read for the system record, with getSystemCdr as the miss
     * source.
     */
    private Mono<CdrSystemDisplayPreferences> cdrSystemDisplayById(final String id) {
        return ReactCache.lookUpMono(() -> CacheMono.lookup(getCdrSystemDisplayCacheSignal(id), id)
                .onCacheMissResume(Mono.defer(() -> getSystemCdr(id)
                        .doOnEach(LogHelper.logOnNext(cdrDisplayPreferences -> LOGGER.info("Fetched from db")))))
                .andWriteWith((key, signal) -> putCdrSystemCacheSignal(signal)));
    }

    /**
     * Reads cdrDisplayCache.get with the captured id, which is also the key CacheMono passes in.
     * Any exception from the cache, including one thrown while loading, is caught and becomes an
     * empty Mono, which CacheMono treats as a miss. A hit is wrapped as an onNext signal.
     */
    private Function<String,
            Mono<Signal<? extends CdrDisplayPreferences>>> getCacheSignal(final String id) {
        return key -> Mono.just(key)
                .flatMap(s -> {
                    CdrDisplayPreferences cdrDisplayPreferences = null;
                    try {
                        cdrDisplayPreferences = cdrDisplayCache.get(id);
                    } catch (Exception e) {
                        LOGGER.info("");
                    }
                    return Mono.justOrEmpty(cdrDisplayPreferences);
                })
                .map(Signal::next);
    }

    /**
     * System counterpart of getCacheSignal, with the same exception-to-miss handling.
     */
    private Function<String,
            Mono<Signal<? extends CdrSystemDisplayPreferences>>> getCdrSystemDisplayCacheSignal(final String id) {
        return key -> Mono.just(key)
                .flatMap(s -> {
                    CdrSystemDisplayPreferences cdrSystemDisplayPreferences = null;
                    try {
                        cdrSystemDisplayPreferences = cdrSystemDisplayPrefCache.get(id);
                    } catch (Exception e) {
                        LOGGER.info("");
                    }
                    return Mono.justOrEmpty(cdrSystemDisplayPreferences);
                })
                .map(Signal::next);
    }

    /**
     * Writes only signals that carry a value, so completion or error signals leave the cache
     * untouched. The put runs on boundedElastic and completes empty.
     */
    private Mono<Void> putCacheSignal(final Signal<? extends CdrDisplayPreferences> signal) {
        return Mono.justOrEmpty(signal.get())
                .filter(Objects::nonNull)
                .doOnEach(LogHelper.logOnNext(value -> LOGGER.info("cache put with  keys: {} and value: {}", value.getId(), value)))
                .map(cdrDisplayPreferences -> {
                    cdrDisplayCache.put(cdrDisplayPreferences.getId(), cdrDisplayPreferences);
                    return cdrDisplayPreferences;
                })
                .subscribeOn(Schedulers.boundedElastic())
                .then();
    }

    /**
     * System counterpart of putCacheSignal.
     */
    private Mono<Void> putCdrSystemCacheSignal(final Signal<? extends CdrSystemDisplayPreferences> signal) {
        return Mono.justOrEmpty(signal.get())
                .filter(Objects::nonNull)
                .doOnEach(LogHelper.logOnNext(value -> LOGGER.info("cache put with  keys: {} and value: {}", value.getId(), value)))
                .map(cdrSystemDisplayPreferences -> {
                    cdrSystemDisplayPrefCache.put(cdrSystemDisplayPreferences.getId(), cdrSystemDisplayPreferences);
                    return cdrSystemDisplayPreferences;
                })
                .subscribeOn(Schedulers.boundedElastic())
                .then();
    }

    /**
     * System counterpart of putCache, used after a system create is saved.
     */
    private Function<CdrSystemDisplayPreferences, CdrSystemDisplayPreferences> putCdrSystemCache(boolean logEnabled) {
        return cdrSystemDisplayPreferences -> {
            if (logEnabled) {
                LOGGER.info("cache put with  keys: {} and value: {}", cdrSystemDisplayPreferences.getId(), cdrSystemDisplayPreferences);
            }
            cdrSystemDisplayPrefCache.put(cdrSystemDisplayPreferences.getId(), cdrSystemDisplayPreferences);
            return cdrSystemDisplayPreferences;
        };
    }

    /**
     * Reads the repository directly, with no cache involved; an absent id becomes
     * INVALID_CDR_DISPLAY_PREFERENCES_ID. It serves as byId's miss source and as the delete
     * handlers' lookup, and it overloads the public get only by parameter type.
     */
    private Mono<CdrDisplayPreferences> get(String id) {
        return Mono.just(id)
                .doOnEach(LogHelper.logOnNext(s -> LOGGER.info("cdrDisplayPreferences: {}", id)))
                .flatMap(findById())
                .switchIfEmpty(doesNotExists(id, ApplicationConstant.ErrorCode.INVALID_CDR_DISPLAY_PREFERENCES_ID,
                        HttpStatus.BAD_REQUEST));
    }

    /**
     * Direct system repository read, with the same not-found code as get(String).
     */
    private Mono<CdrSystemDisplayPreferences> getSystemCdr(String id) {
        return Mono.just(id)
                .doOnEach(LogHelper.logOnNext(s -> LOGGER.info("cdrDisplayPreferences: {}", id)))
                .flatMap(findSystemCdrById())
                .switchIfEmpty(doesNotExists(id, ApplicationConstant.ErrorCode.INVALID_CDR_DISPLAY_PREFERENCES_ID, HttpStatus.BAD_REQUEST));
    }

    /**
     * Every repository lookup here runs under dbTimeout seconds, and a slower answer fails the
     * chain with a timeout error.
     */
    private Function<String, Mono<? extends CdrDisplayPreferences>> findById() {
        return id -> repository.findById(id).timeout(Duration.ofSeconds(dbTimeout));
    }

    /**
     * Applies the same timeout to system lookups.
     */
    private Function<String, Mono<? extends CdrSystemDisplayPreferences>> findSystemCdrById() {
        return id -> cdrSystemRepository.findById(id).timeout(Duration.ofSeconds(dbTimeout));
    }

    /**
     * Accepts SO or SP ignoring case. Anything else, including a value that is empty after
     * trimming, throws INVALID_USER_TYPE with 400 and lists every UserType value in the message.
     * Callers run it inside Optional.ifPresent, so an absent parameter is never checked.
     */
    private void validateUserType(String userType) {
        if (!ApplicationConstant.UserType.SO.name().equalsIgnoreCase(userType) &&
                !ApplicationConstant.UserType.SP.name().equalsIgnoreCase(userType)) {
            LOGGER.error("invalid user type ");
            throw new ApplicationException("user-type:" + String.format("user-type is invalid. Valid values are %s", Arrays.asList(ApplicationConstant.UserType.values())), ApplicationConstant.ErrorCode.INVALID_USER_TYPE.getCode(), HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Returns a Mono that logs the message and then fails with an ApplicationException carrying
     * the code and 400. The exception is built when getError is called, as the argument to
     * Mono.error, but the log line is written only on subscription. A switchIfEmpty fallback
     * therefore logs only when it actually runs.
     */
    public <T> Mono<T> getError(String error, ApplicationConstant.ErrorCode code) {
        return Mono.defer(() -> Mono.just(error)
                .doOnEach(LogHelper.logOnNext(LOGGER::error)))
                .then(Mono.error(new ApplicationException(error, code.getCode(), HttpStatus.BAD_REQUEST)));
    }

    /**
     * Formats the conflict template with the id; Mono.defer delays both the message and the
     * exception until subscription.
     */
    private <T> Mono<T> alreadyExists(String id, ApplicationConstant.ErrorCode code, HttpStatus status) {
        return Mono.defer(() -> Mono.just(String.format(cdrPreferencesConflictErrorMsg, id))
                .doOnEach(LogHelper.logOnNext(LOGGER::error))
                .flatMap(s -> Mono.error(new ApplicationException(s, code.getCode(), status))));
    }

    /**
     * Not-found counterpart with the caller's code and status, used for both DOC_DOESNOT_EXIST and
     * INVALID_CDR_DISPLAY_PREFERENCES_ID.
     */
    private <T> Mono<T> doesNotExists(String id, ApplicationConstant.ErrorCode code, HttpStatus status) {
        return Mono.defer(() -> Mono.just(String.format(docDoesNotExists, id))
                .doOnEach(LogHelper.logOnNext(LOGGER::error))
                .flatMap(s -> Mono.error(new ApplicationException(s, code.getCode(), status))));
    }

    /**
     * Replies 200 with the record as JSON for both account-user and SP creates and updates.
     */
    private Function<CdrDisplayPreferences, Mono<? extends ServerResponse>> success() {
        return cdrDisplayPreferences -> ServerResponse.ok()
                .contentType(MediaType.APPLICATION_JSON)
                .bodyValue(cdrDisplayPreferences);
    }

    /**
     * Replies 200 with the system record as JSON after a create or update.
     */
    private Function<CdrSystemDisplayPreferences, Mono<? extends ServerResponse>> successCdrSystemDisplay() {
        return cdrSystemDisplayPreferences -> ServerResponse.ok()
                .contentType(MediaType.APPLICATION_JSON)
                .bodyValue(cdrSystemDisplayPreferences);
    }

    /**
     * Invalid-field error. The allowed field list's toString fills the template, for example [a,
     * b]; the message is built on subscription.
     */
    private <T> Mono<T> errorMessage(String paramList, ApplicationConstant.ErrorCode code, HttpStatus status) {
        return Mono.defer(() -> Mono.just(String.format(invalidCdrDisplayPrefParams, paramList))
                .doOnEach(LogHelper.logOnNext(LOGGER::error))
                .flatMap(s -> Mono.error(new ApplicationException(s, code.getCode(), status))));
    }

}

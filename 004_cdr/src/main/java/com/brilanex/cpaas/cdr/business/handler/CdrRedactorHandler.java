/*
 * WebFlux handler functions that redact one stored CDR, either at service-partner level (putSpId)
 * or at account level (put). Both refuse to run without a redaction configuration from
 * ApplicationConfigProvider. They then check the path variables, load the record, mask the
 * configured fields with the configured characters, save it with the query timeout and answer with
 * a fixed success body. Any step that yields nothing ends in a 404 ApplicationException, which
 * GlobalExceptionHandler renders, and the error helpers log the formatted message before failing.
 */
package com.brilanex.cpaas.cdr.business.handler;

import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;
import com.brilanex.cpaas.cdr.business.exception.ApplicationException;
import com.brilanex.cpaas.cdr.common.configuration.ApplicationConfigProvider;
import com.brilanex.cpaas.cdr.common.constant.ApplicationConstant;
import com.brilanex.cpaas.cdr.common.util.ApplicationUtil;
import com.brilanex.cpaas.cdr.common.util.DBUtil;
import com.brilanex.cpaas.cdr.common.util.LogHelper;
import com.brilanex.cpaas.cdr.infrastructure.entity.CDRRedactionStatusResponse;
import com.brilanex.cpaas.cdr.infrastructure.repository.CdrRepository;

import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.reactive.function.server.ServerRequest;
import org.springframework.web.reactive.function.server.ServerResponse;

import reactor.core.publisher.Mono;

@Component
public class CdrRedactorHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(CdrRedactorHandler.class);

    /**
     * Passed to DBUtil.saveToDB as the timeout for the save.
     */
    @Value("${db.query.timeout}")
    private Integer dbTimeout;

    /**
     * Message templates filled by String.format in the error helpers below: notFound receives id,
     * acId and spId in that order, idNotFound only the id, and docNotFound the config name.
     */
    @Value("${cdr.error.notFound}")
    private String notFound;

    @Value("${cdr.error.id.notFound}")
    private String idNotFound;

    @Value("${cdr.error.invalid}")
    private String inValid;

    @Value("${doc.error.notFound}")
    private String docNotFound;

    private CdrRepository repository;

    /**
     * The redaction config is read from this provider on every request, not once at start-up.
     */
    @Autowired
    ApplicationConfigProvider applicationConfigProvider;

    public CdrRedactorHandler(CdrRepository repository) {
        this.repository = repository;
    }

    public Mono<ServerResponse> putSpId(ServerRequest request) {

        String spId = request.pathVariable("sp-id");
        String id = request.pathVariable("cdr-id");

        // Without a redaction config the request fails with 404 and FILE_NOT_FOUND before any
        // database access.
        if (Objects.nonNull(applicationConfigProvider.getCdrRedactionConfigDTO())) {
            // The template string only seeds the chain: it is logged with the ids, then the filter
            // turns blank ids into an empty Mono that skips every later step and reaches
            // switchIfEmpty. A record whose spId differs from the path's sp-id is dropped the same
            // way, so another partner's CDR gets the same 404 as a missing one.
            return Mono.just("servicePartnerId :{}, accountId:{} and CdrId:{}")
                    .doOnEach(LogHelper.logOnNext(s -> LOGGER.info(s, spId, id)))
                    .filter(value -> StringUtils.isNotBlank(id) && StringUtils.isNotBlank(spId))
                    .flatMap(s -> repository.findById(id))
                    .filter(callDetailRecord -> spId.equals(callDetailRecord.getSpId()))
                    .flatMap(DBUtil.redactCdr(ApplicationUtil.getFieldsToBeRedacted(applicationConfigProvider.getCdrRedactionConfigDTO().getFieldsToBeRedacted()), applicationConfigProvider.getCdrRedactionConfigDTO().getMaskingCharacters()))
                    .flatMap(DBUtil.saveToDB(repository, dbTimeout))
                    .flatMap(success())
                    .switchIfEmpty(error(id, ApplicationConstant.ErrorCode.INVALID_SPID_ACID, HttpStatus.NOT_FOUND));
        } else {
            return errorDoc("CdrRedactionConfig", ApplicationConstant.ErrorCode.FILE_NOT_FOUND, HttpStatus.NOT_FOUND);
        }
    }

    public Mono<ServerResponse> put(ServerRequest request) {

        String spId = request.pathVariable("sp-id");
        String acId = request.pathVariable("ac-id");
        String id = request.pathVariable("cdr-id");

        if (Objects.nonNull(applicationConfigProvider.getCdrRedactionConfigDTO())) {
            // Same chain as putSpId, but the lookup uses findCdrByAccountId with the account id,
            // the literal "cdr" and the CDR id, and no separate sp-id check follows. A blank acId,
            // spId or id, or no match, ends in the 404 that names all three ids.
            return Mono.just("servicePartnerId :{}, accountId:{} and CdrId:{}")
                    .doOnEach(LogHelper.logOnNext(s -> LOGGER.info(s, spId, acId, id)))
                    .filter(value -> StringUtils.isNotBlank(id) && StringUtils.isNotBlank(spId) && StringUtils.isNotBlank(acId))
                    .flatMap(s -> repository.findCdrByAccountId(acId, "cdr", id))
                    .flatMap(DBUtil.redactCdr(ApplicationUtil.getFieldsToBeRedacted(applicationConfigProvider.getCdrRedactionConfigDTO().getFieldsToBeRedacted()), applicationConfigProvider.getCdrRedactionConfigDTO().getMaskingCharacters()))
                    .flatMap(DBUtil.saveToDB(repository, dbTimeout))
                    .flatMap(success())
                    .switchIfEmpty(error(id, acId, spId, ApplicationConstant.ErrorCode.INVALID_SPID_ACID, HttpStatus.NOT_FOUND));
        } else {
            return errorDoc("CdrRedactionConfig", ApplicationConstant.ErrorCode.FILE_NOT_FOUND, HttpStatus.NOT_FOUND);
        }
    }

    /**
     * The saved record is ignored, and every redaction gets the same status message as its body.
     */
    private Function<CallDetailRecordBase, Mono<ServerResponse>> success() {
        return callDetailRecord -> ServerResponse.ok().contentType(MediaType.APPLICATION_JSON)
                .bodyValue(new CDRRedactionStatusResponse("CDR Redacted successfully"));
    }

    /**
     * Mono.defer delays formatting, logging and the exception until switchIfEmpty subscribes. This
     * Mono is built eagerly as the switchIfEmpty argument, yet a successful request logs no error.
     */
    private <T> Mono<T> error(String id, ApplicationConstant.ErrorCode code, HttpStatus status) {
        return Mono.defer(() -> Mono.just(String.format(idNotFound, id))
                .doOnEach(LogHelper.logOnNext(LOGGER::error))
                .flatMap(s -> Mono.error(new ApplicationException(s, code.getCode(), status))));
    }

    /**
     * Same deferred pattern for a missing document; called only when the redaction config is
     * absent.
     */
    private <T> Mono<T> errorDoc(String id, ApplicationConstant.ErrorCode code, HttpStatus status) {
        return Mono.defer(() -> Mono.just(String.format(docNotFound, id))
                .doOnEach(LogHelper.logOnNext(LOGGER::error))
                .flatMap(s -> Mono.error(new ApplicationException(s, code.getCode(), status))));
    }

    /**
     * For example, id "c1", acId "a1" and spId "s1" go into notFound in that order, so the message
     * names the CDR, the account and the partner.
     */
    private <T> Mono<T> error(String id, String acId, String spId, ApplicationConstant.ErrorCode code, HttpStatus status) {
        return Mono.defer(() -> Mono.just(String.format(notFound, id, acId, spId))
                .doOnEach(LogHelper.logOnNext(LOGGER::error))
                .flatMap(s -> Mono.error(new ApplicationException(s, code.getCode(), status))));
    }
}

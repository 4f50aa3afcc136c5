package com.brilanex.cpaas.cdr.common.util;

import com.brilanex.cpaas.cas.commons.resource.CallDetailRecordBase;
import com.brilanex.cpaas.cdr.infrastructure.repository.CdrRepository;

import java.time.Duration;
import java.util.function.Function;

import reactor.core.publisher.Mono;

/**
 * Reactive helpers that plug CDR save and redaction steps into flatMap chains.
 */
public class DBUtil {

    /**
     * Private constructor, utility class.
     */
    private DBUtil() {
    }

    /**
     * This method returns a function that casts the object to a CDR and saves it, so that it can be used
     * in a flatMap operation.
     *
     * @param repository The cdr repository
     * @param dbTimeout database timeout parameter
     * @return the mono object
     */
    public static Function<Object, Mono<CallDetailRecordBase>> saveToDB(CdrRepository repository,
                                                                        Integer dbTimeout) {
        // An element that is not a CallDetailRecordBase makes the cast throw ClassCastException
        // when the function runs.
        return r -> save((CallDetailRecordBase) r, repository, dbTimeout);
    }

    /**
     * This method is used to save the cdr into the db with a timeout in seconds
     *
     * @param callDetailRecord call detail record object
     * @param repository the cdr repository
     * @param dbTimeout database timeout parameter
     * @return the Cdr object
     */
    public static Mono<CallDetailRecordBase> save(CallDetailRecordBase callDetailRecord,
                                                  CdrRepository repository,
                                                  Integer dbTimeout) {
        // dbTimeout is in seconds and is unboxed, so it must not be null. A save that emits
        // nothing within that time ends the Mono with a TimeoutException.
        return Mono.just(callDetailRecord).flatMap(cdr -> repository.save(cdr).timeout(Duration.ofSeconds(dbTimeout)));
    }

    /**
     * Redaction runs synchronously inside the function. A masking failure throws, so the chain
     * ends with an error and the unmasked record is not saved.
     */
    public static Function<CallDetailRecordBase, Mono<CallDetailRecordBase>> redactCdr(String[] fieldsToBeRedacted, String maskingChar) {
        return callDetailRecord -> {
            callDetailRecord = ApplicationUtil.redact(callDetailRecord, fieldsToBeRedacted, maskingChar);

            return Mono.just(callDetailRecord);
        };
    }
}

package com.brilanex.cpaas.cdr.common.util;

import com.brilanex.cpaas.cdr.common.constant.ApplicationConstant;

import java.util.Optional;
import java.util.function.Consumer;

import org.slf4j.MDC;

import reactor.core.publisher.Signal;

/**
 * Logging helpers for doOnEach. Each returned consumer acts on one kind of signal only and, while
 * it logs, puts the Reactor context's "uniqueId" (written by UniqueIdContextFilter) into the SLF4J
 * MDC under the same key, so log lines of one request carry its id whatever thread runs them.
 */
public class LogHelper {

    /**
     * Private constructor, utility class.
     */
    private LogHelper() {
    }

    /**
     * Runs the log statement with the emitted value on each onNext signal.
     *
     * @param logStatement the log statement
     * @param <T> the element type
     * @return the signal consumer
     */
    public static <T> Consumer<Signal<T>> logOnNext(Consumer<T> logStatement) {
        return signal -> {
            if (signal.isOnNext()) {
                withUniqueId(signal, () -> logStatement.accept(signal.get()));
            }
        };
    }

    /**
     * Runs the log statement with the error on the onError signal.
     *
     * @param errorLogStatement the log statement
     * @param <T> the element type
     * @return the signal consumer
     */
    public static <T> Consumer<Signal<T>> logOnError(Consumer<Throwable> errorLogStatement) {
        return signal -> {
            if (signal.isOnError()) {
                withUniqueId(signal, () -> errorLogStatement.accept(signal.getThrowable()));
            }
        };
    }

    private static void withUniqueId(Signal<?> signal, Runnable log) {
        // Chains that do not run under a request (schedulers, NATS messages) have no uniqueId.
        Optional<Object> uniqueId = signal.getContextView().getOrEmpty(ApplicationConstant.UNIQUE_ID);
        if (uniqueId.isPresent()) {
            try (MDC.MDCCloseable ignored = MDC.putCloseable(ApplicationConstant.UNIQUE_ID, uniqueId.get().toString())) {
                log.run();
            }
        } else {
            log.run();
        }
    }
}

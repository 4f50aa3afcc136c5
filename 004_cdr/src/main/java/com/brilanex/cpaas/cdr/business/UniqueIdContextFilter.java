/*
 * Counts each incoming HTTP request by method, then passes a per-request trace id down the
 * reactive chain. It takes the "traceId" header and falls back to the exchange log prefix when the
 * header is missing or blank. The value is stored under "uniqueId" in both the Reactor context and
 * the exchange attributes.
 */
package com.brilanex.cpaas.cdr.business;

import com.brilanex.cpaas.cdr.infrastructure.metrics.ApplicationMetrics;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;
import reactor.util.context.Context;

/**
 * The Reactor Context filter to pass Unique Id of the flux through Context.
 *
 */

@Component
public class UniqueIdContextFilter implements WebFilter {

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain webFilterChain) {
        // Incremented before the chain runs, so requests that later fail are counted too.
        ApplicationMetrics.httpRequestTotal.inc(exchange.getRequest().getMethodValue());

        // contextWrite acts upstream, so every operator in the handler chain can read "uniqueId";
        // the lambda runs when the chain is subscribed.
        return webFilterChain.filter(exchange)
                .contextWrite(contextView -> {
                    String traceId = exchange.getRequest ().getHeaders ().getFirst ("traceId");
                    if(StringUtils.isBlank (traceId)) {
                        traceId = exchange.getLogPrefix(); // falls back to the exchange log prefix
                    }
                    Context contextTmp = contextView.put ("uniqueId", traceId);
                    // The attribute copy lets code that holds the exchange but not the Reactor
                    // context read the same id.
                    exchange.getAttributes ().put ("uniqueId", traceId);
                    return contextTmp;
                });
    }

}

/*
 * Renders errors that reach WebFlux error handling as a JSON body. For each failure it starts from
 * Spring Boot's default error attributes and picks the HTTP status and a numeric "code" from the
 * exception type. It then sets "message" to the exception message and drops the default "error"
 * and "status" entries before writing the response.
 */
package com.brilanex.cpaas.cdr.business.exception;

import com.brilanex.cpaas.cdr.common.constant.ApplicationConstant;

import java.util.Map;

import org.springframework.boot.autoconfigure.web.WebProperties;
import org.springframework.boot.autoconfigure.web.reactive.error.AbstractErrorWebExceptionHandler;
import org.springframework.boot.web.error.ErrorAttributeOptions;
import org.springframework.boot.web.reactive.error.ErrorAttributes;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.codec.ServerCodecConfigurer;
import org.springframework.stereotype.Component;
import org.springframework.web.reactive.function.server.RequestPredicates;
import org.springframework.web.reactive.function.server.RouterFunction;
import org.springframework.web.reactive.function.server.RouterFunctions;
import org.springframework.web.reactive.function.server.ServerRequest;
import org.springframework.web.reactive.function.server.ServerResponse;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Mono;

/**
 * Order -2 places this handler ahead of Spring Boot's default error handler, which is registered
 * at -1, so errors reach this one first.
 */
@Component
@Order(-2)
public class GlobalExceptionHandler extends AbstractErrorWebExceptionHandler {

    public static final String MESSAGE = "message";

    public GlobalExceptionHandler(ErrorAttributes errorAttributes, WebProperties.Resources resourceProperties, ApplicationContext applicationContext, ServerCodecConfigurer configurer) {
        super(errorAttributes, resourceProperties, applicationContext);
        // Without the writers from the codec configurer, the handler could not serialise the map
        // into the response body.
        this.setMessageWriters(configurer.getWriters());
    }

    @Override
    protected RouterFunction<ServerResponse> getRoutingFunction(ErrorAttributes errorAttributes) {
        // RequestPredicates.all() sends every failed request, whatever its path or method, to
        // renderErrorResponse.
        return RouterFunctions.route(RequestPredicates.all(), this::renderErrorResponse);
    }

    private Mono<ServerResponse> renderErrorResponse(ServerRequest request) {
        Map<String, Object> errorPropertiesMap = getErrorAttributes(request, ErrorAttributeOptions.defaults());
        Throwable throwable = getError(request);
        // Default code for everything that is not an ApplicationException.
        Integer code = ApplicationConstant.ErrorCode.INTERNAL_SERVER_ERROR.getCode ();
        HttpStatus httpStatus;
        // ApplicationException supplies both status and code, while ResponseStatusException
        // supplies only its status. A 404 from a ResponseStatusException is therefore sent as 404
        // with the internal-server-error code, and any other throwable becomes 500 with that code.
        if(throwable instanceof ApplicationException){
            ApplicationException exception =  (ApplicationException) throwable;
            httpStatus = exception.getStatus();
            errorPropertiesMap.put("code", exception.getCode());
        } else if (throwable instanceof ResponseStatusException) {
            httpStatus = ((ResponseStatusException) throwable).getStatus();
            errorPropertiesMap.put("code", code);
        } else {
            httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
            errorPropertiesMap.put("code", code);
        }
        // Replaces any "message" entry from the default attributes with the exception's own
        // message.
        errorPropertiesMap.put(MESSAGE, throwable.getMessage());
        // The status travels on the HTTP response line, so these two default keys are removed from
        // the body.
        errorPropertiesMap.remove("error");
        errorPropertiesMap.remove("status");
        return ServerResponse
                .status(httpStatus.value())
                .contentType(MediaType.APPLICATION_JSON)
                .bodyValue(errorPropertiesMap);
    }
}

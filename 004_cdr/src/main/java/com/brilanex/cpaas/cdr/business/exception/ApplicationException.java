/*
 * Unchecked exception that carries an HTTP status and a numeric application error code besides the
 * message; GlobalExceptionHandler turns both into the error response.
 */
package com.brilanex.cpaas.cdr.business.exception;

import org.springframework.http.HttpStatus;

public class ApplicationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final HttpStatus status;

    private final Integer code;

    public Integer getCode() {
        return code;
    }

    public HttpStatus getStatus() {
        return status;
    }

    public ApplicationException(String message, Integer code , HttpStatus status) {
        super(message);
        this.code = code;
        this.status = status;
    }

}

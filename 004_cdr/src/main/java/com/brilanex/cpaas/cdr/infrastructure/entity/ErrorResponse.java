package com.brilanex.cpaas.cdr.infrastructure.entity;

/**
 * The documented error body, {code, message}; GlobalExceptionHandler writes these two keys. Used
 * only as the schema of the error responses in the OpenAPI annotations.
 */
public class ErrorResponse {

    /**
     * One of ApplicationConstant.ErrorCode's codes.
     */
    private Integer code;

    private String message;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Unchecked exception for redirect failures in HttpErrorHandler; extending RuntimeException lets
 * it pass through servlet methods that do not declare it.
 */
package com.lordalin.coco.lib.errorhandler;

/**
 * 
 * Generic exception for {@link HttpErrorHandler}.
 * 
 */
public class HttpErrorHandlerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public HttpErrorHandlerException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public HttpErrorHandlerException(String message) {
        super(message);
    }
    
    public HttpErrorHandlerException(Throwable cause) {
        super(cause);
    }
}

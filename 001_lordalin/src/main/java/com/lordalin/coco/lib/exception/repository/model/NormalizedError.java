/*
 * Plain holder for an error code and its message, set and read through its accessors; both fields
 * stay null until set.
 */
package com.lordalin.coco.lib.exception.repository.model;

// Error normalizado: su codigo y su mensaje
public class NormalizedError {

    private String errorCode;
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

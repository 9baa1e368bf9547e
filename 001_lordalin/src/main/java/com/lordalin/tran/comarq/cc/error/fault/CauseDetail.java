/*
 * Serializable, JAXB-mapped description of an error's original cause, holding the operation, error
 * id, description, type and timestamp, plus optional identifier, context, location, trace route
 * and stack trace. Field access means JAXB reads and writes the fields directly, so the getters
 * and setters play no part in binding. Elements are written in the propOrder sequence, and the
 * required flags mark which elements a generated schema demands.
 */
package com.lordalin.tran.comarq.cc.error.fault;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Causa original del error segun la especificacion de diseño.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "identifier",
        "operation",
        "errorId",
        "errorDescription",
        "errorType",
        "context",
        "errorTimeStamp",
        "errorLocation",
        "errorTraceRoute",
        "stackTrace"
})
public class CauseDetail implements Serializable {

    // Held fixed so instances serialized earlier can still be read after compatible changes to the
    // fields.
    private static final long serialVersionUID = 1L;

    // Optional, unlike the required operation, error id, description, type and timestamp that
    // follow.
    @XmlElement
    protected String identifier;

    @XmlElement(required = true)
    protected String operation;

    @XmlElement(required = true)
    protected String errorId;

    @XmlElement(required = true)
    protected String errorDescription;

    @XmlElement(required = true)
    protected ErrorType errorType;

    @XmlElement
    protected String context;

    // JAXB maps java.util.Date to an xsd:dateTime value by default.
    @XmlElement(required = true)
    protected Date errorTimeStamp;

    @XmlElement
    protected String errorLocation;

    @XmlElement
    protected String errorTraceRoute;

    // Held as plain text so the trace can travel inside the XML element and through Java
    // serialization alike.
    @XmlElement
    protected String stackTrace;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String value) {
        this.identifier = value;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String value) {
        this.operation = value;
    }

    public String getErrorId() {
        return errorId;
    }

    public void setErrorId(String value) {
        this.errorId = value;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String value) {
        this.errorDescription = value;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType value) {
        this.errorType = value;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String value) {
        this.context = value;
    }

    public Date getErrorTimeStamp() {
        return errorTimeStamp;
    }

    public void setErrorTimeStamp(Date value) {
        this.errorTimeStamp = value;
    }

    public String getErrorLocation() {
        return errorLocation;
    }

    public void setErrorLocation(String value) {
        this.errorLocation = value;
    }

    public String getErrorTraceRoute() {
        return errorTraceRoute;
    }

    public void setErrorTraceRoute(String value) {
        this.errorTraceRoute = value;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String value) {
        this.stackTrace = value;
    }

}

package com.lordalin.tran.comarq.cc.error.fault;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fault info segun la especificacion de diseño.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "operation",
        "errorId",
        "errorDescription",
        "errorType",
        "context",
        "causeDetail"
})
@XmlRootElement(name = "FaultDetail")
public class FaultDetail implements Serializable {

    // FIELD access maps these fields, not the getters; every mapped field must appear in
    // propOrder, so renaming one means updating that list too.
    private static final long serialVersionUID = 1L;

    // TE_Excepcion.init always sets operation, errorId, errorDescription and errorType, though the
    // values themselves may be null.
    @XmlElement(required = true)
    protected String operation;

    @XmlElement(required = true)
    protected String errorId;

    @XmlElement(required = true)
    protected String errorDescription;

    @XmlElement(required = true)
    protected ErrorType errorType;

    // Holds formatVariables output; stays null when no variables were given.
    @XmlElement
    protected String context;

    @XmlElement
    protected CauseDetail causeDetail;

    /**
     * Mensaje pedido.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getOperation() {
        return operation;
    }

    /**
     * Define el valor de la propiedad operation.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setOperation(String value) {
        this.operation = value;
    }

    /**
     * Identificador del error.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getErrorId() {
        return errorId;
    }

    /**
     * Define el valor de la propiedad errorId.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setErrorId(String value) {
        this.errorId = value;
    }

    /**
     * Descripcion del error.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * Define el valor de la propiedad errorDescription.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setErrorDescription(String value) {
        this.errorDescription = value;
    }

    /**
     * Obtiene el valor de la propiedad errorType
     *
     * @return
     *     possible object is
     *     {@link ErrorType }
     *
     */
    public ErrorType getErrorType() {
        return errorType;
    }

    /**
     * Define el valor de la propiedad errorType
     *
     * @param value allowed object is
     *              {@link ErrorType }
     */
    public void setErrorType(ErrorType value) {
        this.errorType = value;
    }

    /**
     * Obtiene el valor de la propiedad context
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getContext() {
        return context;
    }

    /**
     * Define el valor de la propiedad context
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setContext(String value) {
        this.context = value;
    }

    /**
     * Causa del error
     *
     * @return CauseDetail
     */
    public CauseDetail getCauseDetail() {
        return causeDetail;
    }

    // The same CauseDetail instance may be shared by several nested FaultDetails.
    public void setCauseDetail(CauseDetail causeDetail) {
        this.causeDetail = causeDetail;
    }

}

/*
 * Mutable request header with the operation, message id and origin id, filled through setters and
 * placed in the per-thread slot of TE_GestionCabecera for later lookup.
 */
package com.lordalin.tran.comarq.cc.cabecera;

/**
 * Cabecera homologada de la peticion.
 *
 */
public class TE_Cabecera {

    private String operacion;

    private String idMensaje;

    private String idOrigen;

    public String getOperacion() {
        return operacion;
    }

    public void setOperacion(String operacion) {
        this.operacion = operacion;
    }

    public String getIdMensaje() {
        return idMensaje;
    }

    public void setIdMensaje(String idMensaje) {
        this.idMensaje = idMensaje;
    }

    public String getIdOrigen() {
        return idOrigen;
    }

    public void setIdOrigen(String idOrigen) {
        this.idOrigen = idOrigen;
    }

}

package com.lordalin.tran.comarq.cc.error.fault;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factoria utilizada para generar objetos del modelo
 * de datos al ser referenciado por el webService.
 *
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public CauseDetail createCauseDetail() {
        return new CauseDetail();
    }

    public FaultDetail createFaultDetail() {
        return new FaultDetail();
    }
}

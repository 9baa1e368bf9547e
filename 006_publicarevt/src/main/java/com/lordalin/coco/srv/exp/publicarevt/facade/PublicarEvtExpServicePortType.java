package com.lordalin.coco.srv.exp.publicarevt.facade;

import com.lordalin.coco.srv.exp.publicarevt.msg.publicarevt.ObjectFactory;
import com.lordalin.coco.srv.exp.publicarevt.msg.publicarevt.PublicarEvt;

import javax.jws.Oneway;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * 'api-PublicarEvt' expone un servicio de publicación de eventos en el bus de eventos. Este servicio es FIRE-FORGET por lo que no se recibe ningún mensaje.
 * 
 */
@WebService(targetNamespace = "http://lordalin.com/coco/api-PublicarEvt-v1", name = "api-PublicarEvt_PortType")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso({ObjectFactory.class})
public interface PublicarEvtExpServicePortType {

    // With @Oneway the call returns once the request is sent. No response or fault reaches the
    // caller, so failures on the bus side are not reported. With BARE style the PublicarEvt
    // element is the whole SOAP body.
    @Oneway
    @WebMethod(action = "publicarEvt")
    public void publicarEvt(
        @WebParam(partName = "evento", name = "PublicarEvt", targetNamespace = "http://lordalin.com/coco/api/msg/publicarEvt-v1")
        PublicarEvt evento
    );
}

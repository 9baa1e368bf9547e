/*
 * A JAX-WS service client that finds the bundled event-publishing WSDL on the classpath and
 * returns proxies for its one-way publish port. The static block resolves the WSDL once, when the
 * class loads, and stores either the URL or an error. The constructors without a URL use the
 * bundled WSDL and rethrow that error if the WSDL is missing. The constructors that take a URL
 * skip the bundled WSDL and its check. Callers build the service first, then call
 * getApiPublicarEvtPort to get the proxy.
 */
package com.lordalin.coco.srv.exp.publicarevt.facade;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

/**
 * 'api-PublicarEvt' expone un servicio de publicación de eventos en el bus de eventos. Este servicio es FIRE-FORGET por lo que no se recibe ningún mensaje.
 * 
 */
@WebServiceClient(name = "api-PublicarEvt_Service", 
                  wsdlLocation = "/resources/wsdl/api-PublicarEvt-v1.wsdl",
                  targetNamespace = "http://lordalin.com/coco/api-PublicarEvt-v1") 
public class PublicarEvtExpServiceClient extends Service {

    /**
     * Set once in the static block: if the URL is null, the exception below is non-null, and if
     * the URL is non-null, the exception is null.
     */
    private final static URL APIPUBLICAREVTSERVICE_WSDL_LOCATION;
    private final static WebServiceException APIPUBLICAREVTSERVICE_EXCEPTION;
    private final static QName APIPUBLICAREVTSERVICE_QNAME = new QName("http://lordalin.com/coco/api-PublicarEvt-v1", "api-PublicarEvt_Service");

    static {
        URL url = null;
        WebServiceException e = null;
        // The path starts with a slash, so it is resolved from the classpath root rather than
        // relative to this class's package.
        url = PublicarEvtExpServiceClient.class.getResource("/resources/wsdl/api-PublicarEvt-v1.wsdl");
        if (url == null) {
            // The exception is stored instead of thrown, so the class still loads and the
            // URL-taking constructors keep working.
            e = new WebServiceException("Cannot find '/resources/wsdl/api-PublicarEvt-v1.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        APIPUBLICAREVTSERVICE_WSDL_LOCATION = url;
        APIPUBLICAREVTSERVICE_EXCEPTION = e;
    }

    /**
     * Throws the stored WebServiceException if the bundled WSDL was not found.
     */
    public PublicarEvtExpServiceClient() {
        super(__getWsdlLocation(), APIPUBLICAREVTSERVICE_QNAME);
    }

    public PublicarEvtExpServiceClient(WebServiceFeature ... features) {
        super(__getWsdlLocation(), APIPUBLICAREVTSERVICE_QNAME, features);
    }

    /**
     * Uses the caller's WSDL and skips the bundled-resource check.
     */
    public PublicarEvtExpServiceClient(URL wsdlLocation) {
        super(wsdlLocation, APIPUBLICAREVTSERVICE_QNAME);
    }

    public PublicarEvtExpServiceClient(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, APIPUBLICAREVTSERVICE_QNAME, features);
    }

    public PublicarEvtExpServiceClient(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public PublicarEvtExpServiceClient(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     *
     * @return
     *     returns PublicarEvtExpServicePortType
     */
    @WebEndpoint(name = "api-PublicarEvt_Port")
    public PublicarEvtExpServicePortType getApiPublicarEvtPort() {
        // The port name uses the same namespace as the service QName.
        return super.getPort(new QName("http://lordalin.com/coco/api-PublicarEvt-v1", "api-PublicarEvt_Port"), PublicarEvtExpServicePortType.class);
    }

    /**
     *
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns PublicarEvtExpServicePortType
     */
    @WebEndpoint(name = "api-PublicarEvt_Port")
    public PublicarEvtExpServicePortType getApiPublicarEvtPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://lordalin.com/coco/api-PublicarEvt-v1", "api-PublicarEvt_Port"), PublicarEvtExpServicePortType.class, features);
    }

    private static URL __getWsdlLocation() {
        // Every failing call rethrows the same stored exception instance.
        if (APIPUBLICAREVTSERVICE_EXCEPTION!= null) {
            throw APIPUBLICAREVTSERVICE_EXCEPTION;
        }
        return APIPUBLICAREVTSERVICE_WSDL_LOCATION;
    }

}

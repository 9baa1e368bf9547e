package com.lordalin.coco.srv.exp.publicarevt.msg.publicarevt;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * 'api-PublicarEvt' expone un servicio de publicación de eventos en el bus de eventos. Este servicio es FIRE-FORGET por lo que no se recibe ningún mensaje.
 * 
 * <p>
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.lordalin.coco.srv.exp.publicarevt.msg.publicarevt package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.lordalin.coco.srv.exp.publicarevt.msg.publicarevt
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PublicarEvt }
     * 
     */
    public PublicarEvt createPublicarEvt() {
        // Fields start as null, so the required elements stay unset until their setters are
        // called. JAXB learns this class through @XmlSeeAlso on the port type.
        return new PublicarEvt();
    }

}

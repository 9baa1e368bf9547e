package com.lordalin.coco.srv.exp.publicarevt.msg.publicarevt;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.jvnet.jaxb2_commons.lang.JAXBToStringStrategy;
import org.jvnet.jaxb2_commons.lang.ToString;
import org.jvnet.jaxb2_commons.lang.ToStringStrategy;
import org.jvnet.jaxb2_commons.locator.ObjectLocator;

/**
 * 'api-PublicarEvt' expone un servicio de publicación de eventos en el bus de eventos. Este servicio es FIRE-FORGET por lo que no se recibe ningún mensaje.
 * 
 * <p>Clase Java de anonymous complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="aplicacion" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="tipo" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="nombreEvento" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="evento" type="{http://www.w3.org/2001/XMLSchema}anyType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "aplicacion",
    "tipo",
    "nombreEvento",
    "evento"
})
@XmlRootElement(name = "PublicarEvt")
public class PublicarEvt
    implements Serializable, ToString
{

    // Serialized instances from other builds are only accepted while this stays 1L.
    private final static long serialVersionUID = 1L;
    // The required flag is not enforced by the setters, and a null field is simply left out of the
    // XML. Elements are written in propOrder: aplicacion, tipo, nombreEvento, evento.
    @XmlElement(required = true)
    protected String aplicacion;
    @XmlElement(required = true)
    protected String tipo;
    @XmlElement(required = true)
    protected String nombreEvento;
    // The field maps to xsd:anyType, so its runtime class must be known to the JAXB context or
    // marshalling fails.
    @XmlElement(required = true)
    protected Object evento;

    /**
     * Obtiene el valor de la propiedad aplicacion.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAplicacion() {
        return aplicacion;
    }

    /**
     * Define el valor de la propiedad aplicacion.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAplicacion(String value) {
        this.aplicacion = value;
    }

    /**
     * Obtiene el valor de la propiedad tipo.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTipo() {
        return tipo;
    }

    /**
     * Define el valor de la propiedad tipo.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTipo(String value) {
        this.tipo = value;
    }

    /**
     * Obtiene el valor de la propiedad nombreEvento.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNombreEvento() {
        return nombreEvento;
    }

    /**
     * Define el valor de la propiedad nombreEvento.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNombreEvento(String value) {
        this.nombreEvento = value;
    }

    /**
     * Obtiene el valor de la propiedad evento.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getEvento() {
        return evento;
    }

    /**
     * Define el valor de la propiedad evento.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setEvento(Object value) {
        this.evento = value;
    }

    // A null locator marks this object as the root of the rendered tree.
    public String toString() {
        final ToStringStrategy strategy = JAXBToStringStrategy.INSTANCE;
        final StringBuilder buffer = new StringBuilder();
        append(null, buffer, strategy);
        return buffer.toString();
    }

    // The order start, fields, end is required for the strategy to produce well-formed output.
    // Enclosing objects call this with their own locator and share one buffer.
    public StringBuilder append(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        strategy.appendStart(locator, this, buffer);
        appendFields(locator, buffer, strategy);
        strategy.appendEnd(locator, this, buffer);
        return buffer;
    }

    // Fields follow propOrder. Nulls are passed through, and the strategy decides how to render
    // them.
    public StringBuilder appendFields(ObjectLocator locator, StringBuilder buffer, ToStringStrategy strategy) {
        {
            String theAplicacion;
            theAplicacion = this.getAplicacion();
            strategy.appendField(locator, this, "aplicacion", buffer, theAplicacion);
        }
        {
            String theTipo;
            theTipo = this.getTipo();
            strategy.appendField(locator, this, "tipo", buffer, theTipo);
        }
        {
            String theNombreEvento;
            theNombreEvento = this.getNombreEvento();
            strategy.appendField(locator, this, "nombreEvento", buffer, theNombreEvento);
        }
        {
            Object theEvento;
            theEvento = this.getEvento();
            // The value is passed as Object so the strategy can render nested or ToString-capable
            // values itself.
            strategy.appendField(locator, this, "evento", buffer, theEvento);
        }
        return buffer;
    }

}

/**
 * Binds every JAXB type in this package to the fault namespace, with qualified element names.
 */
@XmlSchema(namespace = "http://lordalin.com/tran/comarq/cc/error/fault", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lordalin.tran.comarq.cc.error.fault;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

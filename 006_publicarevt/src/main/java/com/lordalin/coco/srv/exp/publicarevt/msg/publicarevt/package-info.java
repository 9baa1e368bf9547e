/**
 * Places the message elements in the publicarEvt-v1 namespace, including nested local elements.
 */
@XmlSchema(namespace = "http://lordalin.com/coco/api/msg/publicarEvt-v1", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lordalin.coco.srv.exp.publicarevt.msg.publicarevt;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

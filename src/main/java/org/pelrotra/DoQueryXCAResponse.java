/*
 * Wraps one string result. The underscore avoids the keyword return, and @XmlElement restores
 * return as the element name.
 */
package org.pelrotra;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAX-WS wrapper of the doQueryXCAResponse element in http://ws.pelrotra.org/.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "doQueryXCAResponse", namespace = "http://ws.pelrotra.org/", propOrder = {"_return"})
public class DoQueryXCAResponse {

    @XmlElement(name = "return")
    protected String _return;
}

/*
 * Holds the int answer under the element name return. As a primitive it is never null and defaults
 * to 0.
 */
package org.pelrotra;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAX-WS wrapper of the doRegXCAResponse element in http://ws.pelrotra.org/.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "doRegXCAResponse", namespace = "http://ws.pelrotra.org/", propOrder = {"_return"})
public class DoRegXCAResponse {

    @XmlElement(name = "return")
    protected int _return;
}

/*
 * Holds the single string answer. The field is named _return because return is a Java keyword, and
 * @XmlElement maps it back to the element name return.
 */
package org.pelrotra;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAX-WS wrapper of the doQueryXCASerialResponse element in http://ws.pelrotra.org/.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "doQueryXCASerialResponse", namespace = "http://ws.pelrotra.org/", propOrder = {"_return"})
public class DoQueryXCASerialResponse {

    @XmlElement(name = "return")
    protected String _return;
}

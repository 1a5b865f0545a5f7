/*
 * Holds the answer as a list of strings. JAXB writes one return element per item, and the
 * underscore avoids the Java keyword.
 */
package org.pelrotra;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAX-WS wrapper of the doQueryXMLResponse element in http://ws.pelrotra.org/.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "doQueryXMLResponse", namespace = "http://ws.pelrotra.org/", propOrder = {"_return"})
public class DoQueryXMLResponse {

    @XmlElement(name = "return")
    protected java.util.List<String> _return;
}

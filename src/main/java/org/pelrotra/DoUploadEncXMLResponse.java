/*
 * Holds the int answer under the element return. The underscore exists only because return is a
 * Java keyword.
 */
package org.pelrotra;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAX-WS wrapper of the doUploadEncXMLResponse element in http://ws.pelrotra.org/.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "doUploadEncXMLResponse", namespace = "http://ws.pelrotra.org/", propOrder = {"_return"})
public class DoUploadEncXMLResponse {

    @XmlElement(name = "return")
    protected int _return;
}

/*
 * Request carrying two school ids. propOrder sends toschoolid first, then fromschoolid, and JAXB
 * reads and writes the fields directly.
 */
package org.pelrotra;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * JAX-WS wrapper of the doQueryXML element in http://ws.pelrotra.org/.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "doQueryXML", namespace = "http://ws.pelrotra.org/", propOrder = {"toschoolid", "fromschoolid"})
public class DoQueryXML {

    protected String toschoolid;
    protected String fromschoolid;
}

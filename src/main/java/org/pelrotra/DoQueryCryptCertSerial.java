/*
 * Request holding schoolid and schoolname. With field access JAXB needs no accessors, and
 * propOrder fixes schoolid as the first element.
 */
package org.pelrotra;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * JAX-WS wrapper of the doQueryCryptCertSerial element in http://ws.pelrotra.org/.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "doQueryCryptCertSerial", namespace = "http://ws.pelrotra.org/", propOrder = {"schoolid", "schoolname"})
public class DoQueryCryptCertSerial {

    protected String schoolid;
    protected String schoolname;
}

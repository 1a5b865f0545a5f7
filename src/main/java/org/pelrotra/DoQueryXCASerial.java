/*
 * Carries schoolid and schoolname as request elements. JAXB binds the fields directly, and
 * propOrder puts schoolid before schoolname on the wire.
 */
package org.pelrotra;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * JAX-WS wrapper of the doQueryXCASerial element in http://ws.pelrotra.org/.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "doQueryXCASerial", namespace = "http://ws.pelrotra.org/", propOrder = {"schoolid", "schoolname"})
public class DoQueryXCASerial {

    protected String schoolid;
    protected String schoolname;
}

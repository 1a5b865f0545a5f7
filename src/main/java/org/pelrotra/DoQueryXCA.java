/*
 * Request with schoolid and schoolname, bound field by field with no accessors and serialized in
 * the propOrder sequence.
 */
package org.pelrotra;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * JAX-WS wrapper of the doQueryXCA element in http://ws.pelrotra.org/.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "doQueryXCA", namespace = "http://ws.pelrotra.org/", propOrder = {"schoolid", "schoolname"})
public class DoQueryXCA {

    protected String schoolid;
    protected String schoolname;
}

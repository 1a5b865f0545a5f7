/*
 * Request with schoolid and schoolname, bound field by field with no accessors and serialized in
 * the propOrder sequence.
 */
package org.pelrotra;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * JAX-WS wrapper of the doQuerySignCert element in http://ws.pelrotra.org/.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "doQuerySignCert", namespace = "http://ws.pelrotra.org/", propOrder = {"schoolid", "schoolname"})
public class DoQuerySignCert {

    protected String schoolid;
    protected String schoolname;
}

/*
 * Registration request: school id and name, the card serial, and then the serials and certificates
 * for signing and for encryption, all strings sent in that order.
 */
package org.pelrotra;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAX-WS wrapper of the doRegXCA element in http://ws.pelrotra.org/.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "doRegXCA", namespace = "http://ws.pelrotra.org/", propOrder = {"schoolid", "schoolname", "xcaSerial", "xcaSignserial", "xcaSigncert", "xcaCryptserial", "xcaCryptcert"})
public class DoRegXCA {

    protected String schoolid;
    protected String schoolname;
    // Element names use underscores while propOrder lists the Java field names, so a rename must
    // change both.
    @XmlElement(name = "xca_serial")
    protected String xcaSerial;
    @XmlElement(name = "xca_signserial")
    protected String xcaSignserial;
    @XmlElement(name = "xca_signcert")
    protected String xcaSigncert;
    @XmlElement(name = "xca_cryptserial")
    protected String xcaCryptserial;
    @XmlElement(name = "xca_cryptcert")
    protected String xcaCryptcert;
}

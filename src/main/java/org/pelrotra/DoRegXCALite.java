/*
 * The same registration data without schoolname: school id, card serial, then the signing and
 * encryption serials and certificates.
 */
package org.pelrotra;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAX-WS wrapper of the doRegXCALite element in http://ws.pelrotra.org/.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "doRegXCALite", namespace = "http://ws.pelrotra.org/", propOrder = {"schoolid", "xcaSerial", "xcaSignserial", "xcaSigncert", "xcaCryptserial", "xcaCryptcert"})
public class DoRegXCALite {

    protected String schoolid;
    // @XmlElement gives the underscore names on the wire, while propOrder still refers to the
    // camel-case field names.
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

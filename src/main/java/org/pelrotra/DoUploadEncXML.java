/*
 * Upload request of nine strings sent in propOrder: the two school ids, the enc-prefixed student
 * name, id, birthday, AES key, XML and signed XML, and toschoolxcasn last.
 */
package org.pelrotra;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * JAX-WS wrapper of the doUploadEncXML element in http://ws.pelrotra.org/.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "doUploadEncXML", namespace = "http://ws.pelrotra.org/", propOrder = {"fromschoolid", "toschoolid", "encstname", "encstpid", "encstbirthday", "encaeskey", "encxml", "encsignxml", "toschoolxcasn"})
public class DoUploadEncXML {

    protected String fromschoolid;
    protected String toschoolid;
    protected String encstname;
    protected String encstpid;
    protected String encstbirthday;
    protected String encaeskey;
    protected String encxml;
    protected String encsignxml;
    protected String toschoolxcasn;
}

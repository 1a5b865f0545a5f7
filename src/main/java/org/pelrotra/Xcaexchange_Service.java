/*
 * Creates the JAX-WS client by appending ?wsdl to the service address, which defaults to a local
 * URL when xcaexchange.url is unset. Typed ports are then handed out by getXcaexchangePort.
 */
package org.pelrotra;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;

/**
 * Client of the exchange web service, built from the WSDL that the service publishes. Its address
 * is the system property xcaexchange.url.
 */
@WebServiceClient(name = "xcaexchange", targetNamespace = "http://ws.pelrotra.org/")
public class Xcaexchange_Service extends Service {

    private final static QName XCAEXCHANGE_QNAME = new QName("http://ws.pelrotra.org/", "xcaexchange");

    public Xcaexchange_Service() {
        super(wsdl(), XCAEXCHANGE_QNAME);
    }

    /**
     * Static because it runs inside the super constructor call. A malformed address is rethrown as
     * the unchecked WebServiceException, so the constructor declares no checked exception.
     */
    private static URL wsdl() {
        try {
            return new URL(System.getProperty("xcaexchange.url", "http://localhost:8080/xcaexchange") + "?wsdl");
        } catch (MalformedURLException e) {
            throw new WebServiceException(e);
        }
    }

    @WebEndpoint(name = "xcaexchangePort")
    public Xcaexchange getXcaexchangePort() {
        return super.getPort(new QName("http://ws.pelrotra.org/", "xcaexchangePort"), Xcaexchange.class);
    }
}

/*
 * Declares the contract of a SOAP web service with eleven operations. JAX-WS annotations map each
 * operation to a request wrapper, a response wrapper and a pair of WS-Addressing action URIs, all
 * in one target namespace. A call on a proxy of this interface is marshalled through the wrapper
 * classes named in each className, so renaming a method or parameter means keeping those
 * annotation values in step. Seven operations take a school id and name and return a string, two
 * registrations return an int, and one upload and one list query carry exchanged XML.
 */
package org.pelrotra;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The name sets the port type used in every Action URI below. XmlSeeAlso adds ObjectFactory to the
 * JAXB context so the wrapper classes it creates can be bound.
 */
@WebService(targetNamespace = "http://ws.pelrotra.org/", name = "xcaexchange")
@XmlSeeAlso( { ObjectFactory.class })
public interface Xcaexchange {

	// Returns a list of strings. The parameters come toschoolid first, then fromschoolid, which is
	// the reverse of doUploadEncXML. Java arguments are positional, so swapping them still
	// compiles. The empty targetNamespace on result and parameters leaves those elements
	// unqualified inside the wrapper.
	@WebMethod
	@RequestWrapper(localName = "doQueryXML", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoQueryXML")
	@ResponseWrapper(localName = "doQueryXMLResponse", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoQueryXMLResponse")
	@Action(input = "http://ws.pelrotra.org/xcaexchange/doQueryXMLRequest", output = "http://ws.pelrotra.org/xcaexchange/doQueryXMLResponse")
	@WebResult(targetNamespace = "")
	public java.util.List<String> doQueryXML(
			@WebParam(name = "toschoolid", targetNamespace = "") java.lang.String toschoolid,
			@WebParam(name = "fromschoolid", targetNamespace = "") java.lang.String fromschoolid);

	// Same shape as the other single-string queries: schoolid and schoolname go in and one string
	// comes back. Each Action URI is the operation name with a Request or Response suffix under
	// the port type URI.
	@WebMethod
	@RequestWrapper(localName = "doQueryCryptCert", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoQueryCryptCert")
	@ResponseWrapper(localName = "doQueryCryptCertResponse", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoQueryCryptCertResponse")
	@Action(input = "http://ws.pelrotra.org/xcaexchange/doQueryCryptCertRequest", output = "http://ws.pelrotra.org/xcaexchange/doQueryCryptCertResponse")
	@WebResult(targetNamespace = "")
	public java.lang.String doQueryCryptCert(
			@WebParam(name = "schoolid", targetNamespace = "") java.lang.String schoolid,
			@WebParam(name = "schoolname", targetNamespace = "") java.lang.String schoolname);

	// All nine parameters are strings, so the caller must turn any binary content into text before
	// the call. The int result is whatever code the service sends back, and its meaning is set on
	// the service side.
	@WebMethod
	@RequestWrapper(localName = "doUploadEncXML", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoUploadEncXML")
	@ResponseWrapper(localName = "doUploadEncXMLResponse", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoUploadEncXMLResponse")
	@Action(input = "http://ws.pelrotra.org/xcaexchange/doUploadEncXMLRequest", output = "http://ws.pelrotra.org/xcaexchange/doUploadEncXMLResponse")
	@WebResult(targetNamespace = "")
	public int doUploadEncXML(
			@WebParam(name = "fromschoolid", targetNamespace = "") java.lang.String fromschoolid,
			@WebParam(name = "toschoolid", targetNamespace = "") java.lang.String toschoolid,
			@WebParam(name = "encstname", targetNamespace = "") java.lang.String encstname,
			@WebParam(name = "encstpid", targetNamespace = "") java.lang.String encstpid,
			@WebParam(name = "encstbirthday", targetNamespace = "") java.lang.String encstbirthday,
			@WebParam(name = "encaeskey", targetNamespace = "") java.lang.String encaeskey,
			@WebParam(name = "encxml", targetNamespace = "") java.lang.String encxml,
			@WebParam(name = "encsignxml", targetNamespace = "") java.lang.String encsignxml,
			@WebParam(name = "toschoolxcasn", targetNamespace = "") java.lang.String toschoolxcasn);

	// Same schoolid and schoolname query shape, returning one string.
	@WebMethod
	@RequestWrapper(localName = "doQueryXCASerial", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoQueryXCASerial")
	@ResponseWrapper(localName = "doQueryXCASerialResponse", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoQueryXCASerialResponse")
	@Action(input = "http://ws.pelrotra.org/xcaexchange/doQueryXCASerialRequest", output = "http://ws.pelrotra.org/xcaexchange/doQueryXCASerialResponse")
	@WebResult(targetNamespace = "")
	public java.lang.String doQueryXCASerial(
			@WebParam(name = "schoolid", targetNamespace = "") java.lang.String schoolid,
			@WebParam(name = "schoolname", targetNamespace = "") java.lang.String schoolname);

	// Takes the same certificate fields as doRegXCA but no schoolname. The WebParam names keep the
	// wire names with underscores, such as xca_serial, while the Java names are camel case.
	@WebMethod
	@RequestWrapper(localName = "doRegXCALite", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoRegXCALite")
	@ResponseWrapper(localName = "doRegXCALiteResponse", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoRegXCALiteResponse")
	@Action(input = "http://ws.pelrotra.org/xcaexchange/doRegXCALiteRequest", output = "http://ws.pelrotra.org/xcaexchange/doRegXCALiteResponse")
	@WebResult(targetNamespace = "")
	public int doRegXCALite(
			@WebParam(name = "schoolid", targetNamespace = "") java.lang.String schoolid,
			@WebParam(name = "xca_serial", targetNamespace = "") java.lang.String xcaSerial,
			@WebParam(name = "xca_signserial", targetNamespace = "") java.lang.String xcaSignserial,
			@WebParam(name = "xca_signcert", targetNamespace = "") java.lang.String xcaSigncert,
			@WebParam(name = "xca_cryptserial", targetNamespace = "") java.lang.String xcaCryptserial,
			@WebParam(name = "xca_cryptcert", targetNamespace = "") java.lang.String xcaCryptcert);

	// Same query shape as the other single-string queries.
	@WebMethod
	@RequestWrapper(localName = "doQueryCryptCertSerial", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoQueryCryptCertSerial")
	@ResponseWrapper(localName = "doQueryCryptCertSerialResponse", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoQueryCryptCertSerialResponse")
	@Action(input = "http://ws.pelrotra.org/xcaexchange/doQueryCryptCertSerialRequest", output = "http://ws.pelrotra.org/xcaexchange/doQueryCryptCertSerialResponse")
	@WebResult(targetNamespace = "")
	public java.lang.String doQueryCryptCertSerial(
			@WebParam(name = "schoolid", targetNamespace = "") java.lang.String schoolid,
			@WebParam(name = "schoolname", targetNamespace = "") java.lang.String schoolname);

	// Same query shape, returning one string.
	@WebMethod
	@RequestWrapper(localName = "doQueryXCA", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoQueryXCA")
	@ResponseWrapper(localName = "doQueryXCAResponse", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoQueryXCAResponse")
	@Action(input = "http://ws.pelrotra.org/xcaexchange/doQueryXCARequest", output = "http://ws.pelrotra.org/xcaexchange/doQueryXCAResponse")
	@WebResult(targetNamespace = "")
	public java.lang.String doQueryXCA(
			@WebParam(name = "schoolid", targetNamespace = "") java.lang.String schoolid,
			@WebParam(name = "schoolname", targetNamespace = "") java.lang.String schoolname);

	// Takes seven strings, with schoolname second. Keeping this order matters because the Java
	// call is positional.
	@WebMethod
	@RequestWrapper(localName = "doRegXCA", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoRegXCA")
	@ResponseWrapper(localName = "doRegXCAResponse", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoRegXCAResponse")
	@Action(input = "http://ws.pelrotra.org/xcaexchange/doRegXCARequest", output = "http://ws.pelrotra.org/xcaexchange/doRegXCAResponse")
	@WebResult(targetNamespace = "")
	public int doRegXCA(
			@WebParam(name = "schoolid", targetNamespace = "") java.lang.String schoolid,
			@WebParam(name = "schoolname", targetNamespace = "") java.lang.String schoolname,
			@WebParam(name = "xca_serial", targetNamespace = "") java.lang.String xcaSerial,
			@WebParam(name = "xca_signserial", targetNamespace = "") java.lang.String xcaSignserial,
			@WebParam(name = "xca_signcert", targetNamespace = "") java.lang.String xcaSigncert,
			@WebParam(name = "xca_cryptserial", targetNamespace = "") java.lang.String xcaCryptserial,
			@WebParam(name = "xca_cryptcert", targetNamespace = "") java.lang.String xcaCryptcert);

	// Same query shape as the other single-string queries.
	@WebMethod
	@RequestWrapper(localName = "doQuerySignCertSerial", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoQuerySignCertSerial")
	@ResponseWrapper(localName = "doQuerySignCertSerialResponse", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoQuerySignCertSerialResponse")
	@Action(input = "http://ws.pelrotra.org/xcaexchange/doQuerySignCertSerialRequest", output = "http://ws.pelrotra.org/xcaexchange/doQuerySignCertSerialResponse")
	@WebResult(targetNamespace = "")
	public java.lang.String doQuerySignCertSerial(
			@WebParam(name = "schoolid", targetNamespace = "") java.lang.String schoolid,
			@WebParam(name = "schoolname", targetNamespace = "") java.lang.String schoolname);

	// Same query shape, returning one string.
	@WebMethod
	@RequestWrapper(localName = "doQueryXCAInfo", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoQueryXCAInfo")
	@ResponseWrapper(localName = "doQueryXCAInfoResponse", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoQueryXCAInfoResponse")
	@Action(input = "http://ws.pelrotra.org/xcaexchange/doQueryXCAInfoRequest", output = "http://ws.pelrotra.org/xcaexchange/doQueryXCAInfoResponse")
	@WebResult(targetNamespace = "")
	public java.lang.String doQueryXCAInfo(
			@WebParam(name = "schoolid", targetNamespace = "") java.lang.String schoolid,
			@WebParam(name = "schoolname", targetNamespace = "") java.lang.String schoolname);

	// Same query shape, returning one string.
	@WebMethod
	@RequestWrapper(localName = "doQuerySignCert", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoQuerySignCert")
	@ResponseWrapper(localName = "doQuerySignCertResponse", targetNamespace = "http://ws.pelrotra.org/", className = "org.pelrotra.DoQuerySignCertResponse")
	@Action(input = "http://ws.pelrotra.org/xcaexchange/doQuerySignCertRequest", output = "http://ws.pelrotra.org/xcaexchange/doQuerySignCertResponse")
	@WebResult(targetNamespace = "")
	public java.lang.String doQuerySignCert(
			@WebParam(name = "schoolid", targetNamespace = "") java.lang.String schoolid,
			@WebParam(name = "schoolname", targetNamespace = "") java.lang.String schoolname);
}

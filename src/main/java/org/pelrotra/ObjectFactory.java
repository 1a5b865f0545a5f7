package org.pelrotra;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _DoQuerySignCert_QNAME = new QName("http://ws.pelrotra.org/", "doQuerySignCert");
    private final static QName _DoQueryXCAResponse_QNAME = new QName("http://ws.pelrotra.org/", "doQueryXCAResponse");
    private final static QName _DoQueryXML_QNAME = new QName("http://ws.pelrotra.org/", "doQueryXML");
    private final static QName _DoQueryXCA_QNAME = new QName("http://ws.pelrotra.org/", "doQueryXCA");
    private final static QName _DoRegXCAResponse_QNAME = new QName("http://ws.pelrotra.org/", "doRegXCAResponse");
    private final static QName _DoQuerySignCertResponse_QNAME = new QName("http://ws.pelrotra.org/", "doQuerySignCertResponse");
    private final static QName _DoQueryXCAInfoResponse_QNAME = new QName("http://ws.pelrotra.org/", "doQueryXCAInfoResponse");
    private final static QName _DoQuerySignCertSerialResponse_QNAME = new QName("http://ws.pelrotra.org/", "doQuerySignCertSerialResponse");
    private final static QName _DoRegXCA_QNAME = new QName("http://ws.pelrotra.org/", "doRegXCA");
    private final static QName _DoRegXCALiteResponse_QNAME = new QName("http://ws.pelrotra.org/", "doRegXCALiteResponse");
    private final static QName _DoQueryXCAInfo_QNAME = new QName("http://ws.pelrotra.org/", "doQueryXCAInfo");
    private final static QName _DoQueryCryptCertSerial_QNAME = new QName("http://ws.pelrotra.org/", "doQueryCryptCertSerial");
    private final static QName _DoQueryCryptCertSerialResponse_QNAME = new QName("http://ws.pelrotra.org/", "doQueryCryptCertSerialResponse");
    private final static QName _DoQuerySignCertSerial_QNAME = new QName("http://ws.pelrotra.org/", "doQuerySignCertSerial");
    private final static QName _DoQueryXCASerialResponse_QNAME = new QName("http://ws.pelrotra.org/", "doQueryXCASerialResponse");
    private final static QName _DoQueryCryptCertResponse_QNAME = new QName("http://ws.pelrotra.org/", "doQueryCryptCertResponse");
    private final static QName _DoQueryXMLResponse_QNAME = new QName("http://ws.pelrotra.org/", "doQueryXMLResponse");
    private final static QName _DoQueryCryptCert_QNAME = new QName("http://ws.pelrotra.org/", "doQueryCryptCert");
    private final static QName _DoRegXCALite_QNAME = new QName("http://ws.pelrotra.org/", "doRegXCALite");
    private final static QName _DoUploadEncXMLResponse_QNAME = new QName("http://ws.pelrotra.org/", "doUploadEncXMLResponse");
    private final static QName _DoUploadEncXML_QNAME = new QName("http://ws.pelrotra.org/", "doUploadEncXML");
    private final static QName _DoQueryXCASerial_QNAME = new QName("http://ws.pelrotra.org/", "doQueryXCASerial");

	public ObjectFactory() {
    }

    public DoQueryXMLResponse createDoQueryXMLResponse() {
        return new DoQueryXMLResponse();
    }

    public DoRegXCALite createDoRegXCALite() {
        return new DoRegXCALite();
    }

    public DoQueryCryptCert createDoQueryCryptCert() {
        return new DoQueryCryptCert();
    }

    public DoUploadEncXML createDoUploadEncXML() {
        return new DoUploadEncXML();
    }

    public DoUploadEncXMLResponse createDoUploadEncXMLResponse() {
        return new DoUploadEncXMLResponse();
    }

    public DoQueryXCASerial createDoQueryXCASerial() {
        return new DoQueryXCASerial();
    }

    public DoQuerySignCert createDoQuerySignCert() {
        return new DoQuerySignCert();
    }

    public DoQueryXCAResponse createDoQueryXCAResponse() {
        return new DoQueryXCAResponse();
    }

    public DoQueryXCA createDoQueryXCA() {
        return new DoQueryXCA();
    }

    public DoRegXCAResponse createDoRegXCAResponse() {
        return new DoRegXCAResponse();
    }

    public DoQueryXML createDoQueryXML() {
        return new DoQueryXML();
    }

    public DoQueryXCAInfo createDoQueryXCAInfo() {
        return new DoQueryXCAInfo();
    }

    public DoQuerySignCertResponse createDoQuerySignCertResponse() {
        return new DoQuerySignCertResponse();
    }

    public DoQueryXCAInfoResponse createDoQueryXCAInfoResponse() {
        return new DoQueryXCAInfoResponse();
    }

    public DoQuerySignCertSerialResponse createDoQuerySignCertSerialResponse() {
        return new DoQuerySignCertSerialResponse();
    }

    public DoRegXCA createDoRegXCA() {
        return new DoRegXCA();
    }

    public DoRegXCALiteResponse createDoRegXCALiteResponse() {
        return new DoRegXCALiteResponse();
    }

    public DoQueryCryptCertSerial createDoQueryCryptCertSerial() {
        return new DoQueryCryptCertSerial();
    }

    public DoQueryCryptCertSerialResponse createDoQueryCryptCertSerialResponse() {
        return new DoQueryCryptCertSerialResponse();
    }

    public DoQuerySignCertSerial createDoQuerySignCertSerial() {
        return new DoQuerySignCertSerial();
    }

    public DoQueryXCASerialResponse createDoQueryXCASerialResponse() {
        return new DoQueryXCASerialResponse();
    }

    public DoQueryCryptCertResponse createDoQueryCryptCertResponse() {
        return new DoQueryCryptCertResponse();
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQuerySignCert }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQuerySignCert }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doQuerySignCert")
    public JAXBElement<DoQuerySignCert> createDoQuerySignCert(DoQuerySignCert value) {
        return new JAXBElement<>(_DoQuerySignCert_QNAME, DoQuerySignCert.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryXCAResponse }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryXCAResponse }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doQueryXCAResponse")
    public JAXBElement<DoQueryXCAResponse> createDoQueryXCAResponse(DoQueryXCAResponse value) {
        return new JAXBElement<>(_DoQueryXCAResponse_QNAME, DoQueryXCAResponse.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryXML }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryXML }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doQueryXML")
    public JAXBElement<DoQueryXML> createDoQueryXML(DoQueryXML value) {
        return new JAXBElement<>(_DoQueryXML_QNAME, DoQueryXML.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryXCA }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryXCA }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doQueryXCA")
    public JAXBElement<DoQueryXCA> createDoQueryXCA(DoQueryXCA value) {
        return new JAXBElement<>(_DoQueryXCA_QNAME, DoQueryXCA.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoRegXCAResponse }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoRegXCAResponse }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doRegXCAResponse")
    public JAXBElement<DoRegXCAResponse> createDoRegXCAResponse(DoRegXCAResponse value) {
        return new JAXBElement<>(_DoRegXCAResponse_QNAME, DoRegXCAResponse.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQuerySignCertResponse }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQuerySignCertResponse }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doQuerySignCertResponse")
    public JAXBElement<DoQuerySignCertResponse> createDoQuerySignCertResponse(DoQuerySignCertResponse value) {
        return new JAXBElement<>(_DoQuerySignCertResponse_QNAME, DoQuerySignCertResponse.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryXCAInfoResponse }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryXCAInfoResponse }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doQueryXCAInfoResponse")
    public JAXBElement<DoQueryXCAInfoResponse> createDoQueryXCAInfoResponse(DoQueryXCAInfoResponse value) {
        return new JAXBElement<>(_DoQueryXCAInfoResponse_QNAME, DoQueryXCAInfoResponse.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQuerySignCertSerialResponse }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQuerySignCertSerialResponse }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doQuerySignCertSerialResponse")
    public JAXBElement<DoQuerySignCertSerialResponse> createDoQuerySignCertSerialResponse(DoQuerySignCertSerialResponse value) {
        return new JAXBElement<>(_DoQuerySignCertSerialResponse_QNAME, DoQuerySignCertSerialResponse.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoRegXCA }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoRegXCA }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doRegXCA")
    public JAXBElement<DoRegXCA> createDoRegXCA(DoRegXCA value) {
        return new JAXBElement<>(_DoRegXCA_QNAME, DoRegXCA.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoRegXCALiteResponse }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoRegXCALiteResponse }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doRegXCALiteResponse")
    public JAXBElement<DoRegXCALiteResponse> createDoRegXCALiteResponse(DoRegXCALiteResponse value) {
        return new JAXBElement<>(_DoRegXCALiteResponse_QNAME, DoRegXCALiteResponse.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryXCAInfo }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryXCAInfo }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doQueryXCAInfo")
    public JAXBElement<DoQueryXCAInfo> createDoQueryXCAInfo(DoQueryXCAInfo value) {
        return new JAXBElement<>(_DoQueryXCAInfo_QNAME, DoQueryXCAInfo.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryCryptCertSerial }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryCryptCertSerial }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doQueryCryptCertSerial")
    public JAXBElement<DoQueryCryptCertSerial> createDoQueryCryptCertSerial(DoQueryCryptCertSerial value) {
        return new JAXBElement<>(_DoQueryCryptCertSerial_QNAME, DoQueryCryptCertSerial.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryCryptCertSerialResponse }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryCryptCertSerialResponse }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doQueryCryptCertSerialResponse")
    public JAXBElement<DoQueryCryptCertSerialResponse> createDoQueryCryptCertSerialResponse(DoQueryCryptCertSerialResponse value) {
        return new JAXBElement<>(_DoQueryCryptCertSerialResponse_QNAME, DoQueryCryptCertSerialResponse.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQuerySignCertSerial }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQuerySignCertSerial }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doQuerySignCertSerial")
    public JAXBElement<DoQuerySignCertSerial> createDoQuerySignCertSerial(DoQuerySignCertSerial value) {
        return new JAXBElement<>(_DoQuerySignCertSerial_QNAME, DoQuerySignCertSerial.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryXCASerialResponse }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryXCASerialResponse }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doQueryXCASerialResponse")
    public JAXBElement<DoQueryXCASerialResponse> createDoQueryXCASerialResponse(DoQueryXCASerialResponse value) {
        return new JAXBElement<>(_DoQueryXCASerialResponse_QNAME, DoQueryXCASerialResponse.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryCryptCertResponse }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryCryptCertResponse }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doQueryCryptCertResponse")
    public JAXBElement<DoQueryCryptCertResponse> createDoQueryCryptCertResponse(DoQueryCryptCertResponse value) {
        return new JAXBElement<>(_DoQueryCryptCertResponse_QNAME, DoQueryCryptCertResponse.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryXMLResponse }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryXMLResponse }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doQueryXMLResponse")
    public JAXBElement<DoQueryXMLResponse> createDoQueryXMLResponse(DoQueryXMLResponse value) {
        return new JAXBElement<>(_DoQueryXMLResponse_QNAME, DoQueryXMLResponse.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryCryptCert }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryCryptCert }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doQueryCryptCert")
    public JAXBElement<DoQueryCryptCert> createDoQueryCryptCert(DoQueryCryptCert value) {
        return new JAXBElement<>(_DoQueryCryptCert_QNAME, DoQueryCryptCert.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoRegXCALite }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoRegXCALite }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doRegXCALite")
    public JAXBElement<DoRegXCALite> createDoRegXCALite(DoRegXCALite value) {
        return new JAXBElement<>(_DoRegXCALite_QNAME, DoRegXCALite.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoUploadEncXMLResponse }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoUploadEncXMLResponse }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doUploadEncXMLResponse")
    public JAXBElement<DoUploadEncXMLResponse> createDoUploadEncXMLResponse(DoUploadEncXMLResponse value) {
        return new JAXBElement<>(_DoUploadEncXMLResponse_QNAME, DoUploadEncXMLResponse.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoUploadEncXML }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoUploadEncXML }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doUploadEncXML")
    public JAXBElement<DoUploadEncXML> createDoUploadEncXML(DoUploadEncXML value) {
        return new JAXBElement<>(_DoUploadEncXML_QNAME, DoUploadEncXML.class, null, value);
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryXCASerial }{@code >}
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link DoQueryXCASerial }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.pelrotra.org/", name = "doQueryXCASerial")
    public JAXBElement<DoQueryXCASerial> createDoQueryXCASerial(DoQueryXCASerial value) {
        return new JAXBElement<>(_DoQueryXCASerial_QNAME, DoQueryXCASerial.class, null, value);
    }

}

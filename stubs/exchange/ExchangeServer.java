/*
 * Stand-in for two servers that can't be had here: the exchange web service (the program's own
 * org.pelrotra.Xcaexchange published with javax.xml.ws.Endpoint at /xcaexchange, keeping
 * registrations and uploads in memory) and the certificate authority's web lookup (GET
 * /cert/SERIAL answers the DER certificate with that uppercase hex serial, read from the .cer
 * files in a folder). Start: java exchange.ExchangeServer [port, default 8080] [folder, default stubs/certs]
 */
package exchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import org.pelrotra.Xcaexchange;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs one HttpServer on localhost that carries both the SOAP endpoint and the certificate lookup;
 * every registration and upload lives in the single Exchange instance, so all of it is lost on
 * stop or restart.
 */
public class ExchangeServer {

    /** One school's registered card. */
    static class Registration {
        String schoolname, serial, signserial, signcert, cryptserial, cryptcert;
        Date time = new Date();
    }

    @WebService(endpointInterface = "org.pelrotra.Xcaexchange", targetNamespace = "http://ws.pelrotra.org/",
            serviceName = "xcaexchange", portName = "xcaexchangePort")
    public static class Exchange implements Xcaexchange {
        final Map<String, Registration> registrations = new ConcurrentHashMap<>();
        /** Each upload: fromschoolid, toschoolid, encstname, encstpid, encstbirthday, encaeskey, encxml, encsignxml, time. */
        final List<String[]> uploads = new ArrayList<>();

        @Override
        public synchronized List<String> doQueryXML(String toschoolid, String fromschoolid) {
            List<String> found = new ArrayList<>();
            for (String[] upload : uploads) {
                // Matching uploads are flattened in arrival order, nine strings each, so two
                // matches give a list of 18 entries.
                if (upload[0].equals(fromschoolid) && upload[1].equals(toschoolid)) {
                    found.addAll(List.of(upload));
                }
            }
            return found;
        }

        /**
         * The toschoolxcasn argument is ignored and the result is fixed at 1, so no upload is
         * refused.
         */
        @Override
        public synchronized int doUploadEncXML(String fromschoolid, String toschoolid, String encstname, String encstpid,
                String encstbirthday, String encaeskey, String encxml, String encsignxml, String toschoolxcasn) {
            uploads.add(new String[] { fromschoolid, toschoolid, encstname, encstpid, encstbirthday, encaeskey, encxml,
                    encsignxml, new Date().toString() });
            return 1;
        }

        @Override
        public int doRegXCA(String schoolid, String schoolname, String xcaSerial, String xcaSignserial,
                String xcaSigncert, String xcaCryptserial, String xcaCryptcert) {
            for (String field : new String[] { schoolid, schoolname, xcaSerial, xcaSignserial, xcaSigncert,
                    xcaCryptserial, xcaCryptcert }) {
                if (field == null || field.isEmpty()) {
                    return 0;
                }
            }
            Registration reg = new Registration();
            reg.schoolname = schoolname;
            reg.serial = xcaSerial;
            reg.signserial = xcaSignserial;
            reg.signcert = xcaSigncert;
            reg.cryptserial = xcaCryptserial;
            reg.cryptcert = xcaCryptcert;
            // A second registration for the same school id replaces the first, and the new record
            // carries a new time.
            registrations.put(schoolid, reg);
            return 1;
        }

        @Override
        public String doQueryXCAInfo(String schoolid, String schoolname) {
            Registration reg = registrations.get(schoolid);
            if (reg == null) {
                return "學校代碼 " + schoolid + " 尚未註冊XCA憑證";
            }
            return "學校代碼 " + schoolid + "(" + reg.schoolname + ") 於 " + reg.time + " 註冊XCA憑證\n卡片序號 : "
                    + reg.serial + "\n簽章憑證序號 : " + reg.signserial + "\n加解密憑證序號 : " + reg.cryptserial;
        }

        @Override
        public String doQueryXCASerial(String schoolid, String schoolname) {
            Registration reg = registrations.get(schoolid);
            return reg == null ? "" : reg.serial;
        }

        @Override
        public String doQueryCryptCertSerial(String schoolid, String schoolname) {
            Registration reg = registrations.get(schoolid);
            return reg == null ? "" : reg.cryptserial;
        }

        // not called by the program
        @Override
        public String doQueryCryptCert(String schoolid, String schoolname) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int doRegXCALite(String schoolid, String xcaSerial, String xcaSignserial, String xcaSigncert,
                String xcaCryptserial, String xcaCryptcert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String doQueryXCA(String schoolid, String schoolname) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String doQuerySignCertSerial(String schoolid, String schoolname) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String doQuerySignCert(String schoolid, String schoolname) {
            throw new UnsupportedOperationException();
        }
    }

    private final HttpServer server;
    private final Exchange exchange = new Exchange();
    private final File certs;

    public ExchangeServer(int port, File certs) throws IOException {
        this.certs = certs;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        Endpoint.create(exchange).publish(server.createContext("/xcaexchange"));
        server.createContext("/cert/", this::lookup);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void lookup(HttpExchange http) throws IOException {
        String serial = http.getRequestURI().getPath().substring("/cert/".length());
        byte[] found = null;
        File[] files = certs.listFiles((dir, name) -> name.endsWith(".cer"));
        for (File file : files == null ? new File[0] : files) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
                // Serials compare as uppercase hex without leading zeros; when several files
                // match, the last one listed wins, and listing order is not fixed.
                if (cert.getSerialNumber().toString(16).toUpperCase().equals(serial)) {
                    found = cert.getEncoded();
                }
            } catch (Exception e) {
                System.err.println(file + ": " + e);
            }
        }
        http.getResponseHeaders().set("Content-Type", "application/pkix-cert");
        http.sendResponseHeaders(found == null ? 404 : 200, found == null ? -1 : found.length);
        if (found != null) {
            try (OutputStream out = http.getResponseBody()) {
                out.write(found);
            }
        }
        http.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File certs = new File(args.length > 1 ? args[1] : "stubs/certs");
        new ExchangeServer(port, certs);
        System.out.println("exchange service http://localhost:" + port + "/xcaexchange, certificates from " + certs
                + " at http://localhost:" + port + "/cert/");
    }
}

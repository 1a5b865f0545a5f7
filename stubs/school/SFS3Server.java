/*
 * Stand-in for SFS3, the school system at --targetpage (a PHP site that can't be had here). Both
 * pages, /sfs3/export.php and /sfs3/import.php, answer getkey=true (sid, serverp, serverg,
 * serverpk) with their own Diffie-Hellman public key and keep the shared key for that sid. On
 * getkey=false the export page answers the record of the first sts[] student from the student data
 * file, AES-encrypted with that key; the import page decrypts encryption_xml, keeps the record and
 * answers "Applet Import Success!".
 * Start: java school.SFS3Server [port, default 8081] [student file, default stubs/school/students.xml]
 */
package school;

import certutil.AESUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import key.ExchangeKey;

import org.apache.commons.configuration.XMLConfiguration;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sfs3.XMLParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * One HttpServer on localhost serves both pages through handle, which shares the per-sid key map
 * between the key exchange and the later encrypted request, so a sid has a key only after its
 * getkey=true request.
 */
public class SFS3Server {

    private final HttpServer server;
    private final File students;
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    /** The records imported so far. */
    public final List<String> imported = new CopyOnWriteArrayList<>();

    public SFS3Server(int port, File students) throws IOException {
        this.students = students;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/sfs3/export.php", http -> handle(http, true));
        server.createContext("/sfs3/import.php", http -> handle(http, false));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, List<String>> form(HttpExchange http) throws IOException {
        Map<String, List<String>> form = new HashMap<>();
        String body = new String(http.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without an equals sign or with an empty name are dropped, and repeated names
            // collect every value in order.
            if (eq > 0) {
                form.computeIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        k -> new ArrayList<>()).add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private void handle(HttpExchange http, boolean export) throws IOException {
        String answer;
        int status = 200;
        try {
            Map<String, List<String>> form = form(http);
            String sid = form.get("sid").get(0);
            if ("true".equals(form.get("getkey").get(0))) {
                answer = keyExchange(sid, form);
            } else if (export) {
                answer = AESUtil.encrypt(record(form.get("sts[]").get(0)), keys.get(sid));
            } else {
                String xml = AESUtil.decrypt(form.get("encryption_xml").get(0), keys.get(sid));
                String name = new XMLParser(new StringReader(xml), new XMLConfiguration()).getName();
                if (name == null) {
                    throw new IllegalArgumentException("no student in the record");
                }
                imported.add(xml);
                System.out.println("imported " + name + ":\n" + xml);
                answer = "Applet Import Success!";
            }
        } catch (Exception e) {
            status = 400;
            answer = "SFS3 error: " + e;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        http.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        http.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers this side's public key and keeps the shared AES key for the sid. */
    private String keyExchange(String sid, Map<String, List<String>> form) throws Exception {
        DHParameterSpec spec = new DHParameterSpec(new BigInteger(form.get("serverp").get(0)),
                new BigInteger(form.get("serverg").get(0)));
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
        generator.initialize(spec);
        KeyPair own = generator.generateKeyPair();
        // A later key exchange for the same sid replaces the stored key.
        keys.put(sid, ExchangeKey.generateAESKey(ExchangeKey.generateShareKey(form.get("serverpk").get(0), spec, own)));
        return ((DHPublicKey) own.getPublic()).getY().toString();
    }

    /** The record of one student from the data file. */
    private String record(String studentsn) throws Exception {
        // The file is parsed again on every request, and the first record whose student_sn matches
        // is answered.
        NodeList records = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(students)
                .getElementsByTagName("學籍交換資料");
        for (int i = 0; i < records.getLength(); i++) {
            Element record = (Element) records.item(i);
            if (record.getAttribute("student_sn").equals(studentsn)) {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                StringWriter xml = new StringWriter();
                transformer.transform(new DOMSource(record), new StreamResult(xml));
                return xml.toString();
            }
        }
        throw new IllegalArgumentException("no student " + studentsn);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        File students = new File(args.length > 1 ? args[1] : "stubs/school/students.xml");
        new SFS3Server(port, students);
        System.out.println("SFS3 export page http://localhost:" + port + "/sfs3/export.php, import page http://localhost:"
                + port + "/sfs3/import.php, students from " + students);
    }
}

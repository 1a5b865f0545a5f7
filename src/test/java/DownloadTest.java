/*
 * Tests the download window end to end against a record that really went through the upload
 * window. The BeforeAll step starts the exchange and SFS3 servers, registers the receiving
 * school's card and uploads the student, so every test finds one stored upload from 220001 to
 * 100001. Each test starts a fresh window on the download card, and query picks the sending
 * school, types the PIN and presses the query button. Import then posts the decrypted record to
 * the targetpage given at start. Both servers are shared by all tests and are stopped once at the
 * end.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.pivot.collections.ArrayList;
import org.apache.pivot.wtk.Button;
import org.apache.pivot.wtk.ListButton;
import org.apache.pivot.wtk.MessageType;
import org.apache.pivot.wtk.TabPane;
import org.apache.pivot.wtk.TextInput;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import exchange.ExchangeServer;
import school.SFS3Server;

/** The download window: lists, query and import, after an upload through the upload window. */
class DownloadTest {
    static ExchangeServer exchange;
    static SFS3Server sfs3;

    @BeforeAll
    static void uploaded() throws Exception {
        exchange = Host.exchange();
        // Host.sfs3 sets Host.sfs3Port, which UploadTest.start reads for the upload window's
        // targetpage, so it has to run before the upload.
        sfs3 = Host.sfs3();
        UploadTest.registerReceivingSchool();
        UploadTest.upload();
    }

    @AfterAll
    static void stop() {
        exchange.stop();
        sfs3.stop();
    }

    /**
     * The card is set before the window starts because the window checks it at startup. The port
     * lets a test aim the import at a server other than the shared one.
     */
    static Host start(String arguments, int sfs3Port) throws Exception {
        Host.card(Host.DOWNLOAD_CARD);
        return new Host(new XCAGUI_Download(), arguments, "http://localhost:" + sfs3Port + "/sfs3/import.php");
    }

    /** Picks 乙國小, the school the student comes from, and answers the PIN input it opens. */
    static TextInput pickOutSchool(Host host) throws Exception {
        host.pick(0, "新北市");
        host.pick(1, "板橋區(220)");
        host.pick(2, "國小");
        host.pick(3, "乙國小(220001)");
        // The first TextInput found is taken as the PIN field.
        TextInput txtPIN = host.find(TextInput.class, t -> true);
        // The PIN field is enabled only after the school is picked, so the test polls for it
        // rather than reading isEnabled once.
        Host.await(txtPIN::isEnabled, "the PIN to open");
        return txtPIN;
    }

    /** Picks the school the student comes from, types the PIN and queries. */
    static String query(Host host, String pin) throws Exception {
        TextInput txtPIN = pickOutSchool(host);
        // Inserting at 0 into the empty field leaves it holding exactly the PIN.
        Host.edt(() -> txtPIN.insertText(pin, 0));
        Button query = host.button("查詢並解密學籍資料");
        Host.edt(query::press);
        return host.alert();
    }

    @Test
    void startShowsStudentAndOpensTabsWithCard() throws Exception {
        List<String> logs = Host.logs();
        Host host = start(Host.DOWNLOAD_ARGS, Host.sfs3Port);
        TabPane tabs = host.find(TabPane.class, t -> true);
        Host.await(tabs::isEnabled, "the tabs to open");
        for (String shown : new String[] { "110023", "王小明", "A123456789", "2012-03-04", "501", "100001",
                "220001-新北市-乙國小" }) {
            assertTrue(host.showsLabel(shown), shown);
        }
        // Logs are collected before start, so the count covers startup; exactly one line starting
        // with 自然人憑證已備妥 means the card was checked once.
        assertEquals(1, logs.stream().filter(m -> m.startsWith("自然人憑證已備妥")).count(), "the card is checked once");
    }

    @Test
    void pickingTheOutSchoolOpensThePinAndWarnsWhenItDiffers() throws Exception {
        Host host = start(Host.DOWNLOAD_ARGS, Host.sfs3Port);
        pickOutSchool(host);
        // Picking the matching sending school must raise no alert.
        host.noAlert();
        ListButton school = host.list(3);
        // A branch name that still ends in (220001) must raise no alert either.
        Host.edt(() -> {
            school.setListData(new ArrayList<>("乙國小(分校)(220001)"));
            school.setSelectedIndex(0);
        });
        host.noAlert();

        host.pick(0, "臺北市");
        // After the city changes, the type list stays disabled until a district of the new city is
        // picked.
        assertFalse(Host.edt(host.list(2)::isEnabled), "no type of the old district is offered");
        host.pick(1, "中正區(100)");
        host.pick(2, "國小");
        host.pick(3, "甲國小(100001)");
        // Picking a school other than the sending one gives a warning.
        assertTrue(Host.isType(host.alert(), MessageType.WARNING));
    }

    @Test
    void queryDecryptsTheMatchingUploadAndImportStoresItInSfs3() throws Exception {
        Host host = start(Host.DOWNLOAD_ARGS, Host.sfs3Port);
        assertTrue(Host.isType(query(host, Host.DOWNLOAD_PIN), MessageType.INFO));
        Button importButton = host.button("匯入SFS3");
        assertTrue(Host.edt(importButton::isEnabled));

        Host.edt(importButton::press);
        assertTrue(Host.isType(host.alert(), MessageType.INFO));
        // Only this test imports into the shared SFS3 server successfully, which is why exactly
        // one entry is expected. The student's name in it shows that decrypted XML was posted.
        assertEquals(1, sfs3.imported.size());
        assertTrue(sfs3.imported.get(0).contains("<姓名>王小明</姓名>"));
    }

    @Test
    void queryWarnsWhenTheStudentDiffersOrThePinIsWrong() throws Exception {
        // Changing the birthday in the arguments makes the window's student differ from the
        // uploaded one, which must warn and leave import disabled.
        Host other = start(Host.DOWNLOAD_ARGS.replace("2012-03-04", "2012-03-05"), Host.sfs3Port);
        assertTrue(Host.isType(query(other, Host.DOWNLOAD_PIN), MessageType.WARNING));
        assertFalse(Host.edt(other.button("匯入SFS3")::isEnabled));

        Host wrongPin = start(Host.DOWNLOAD_ARGS, Host.sfs3Port);
        assertTrue(Host.isType(query(wrongPin, "000000"), MessageType.WARNING));
    }

    @Test
    void queryWithEmptyPinAsksForIt() throws Exception {
        Host host = start(Host.DOWNLOAD_ARGS, Host.sfs3Port);
        TextInput txtPIN = pickOutSchool(host);
        // Typing and then clearing leaves the PIN empty after a real edit.
        Host.edt(() -> txtPIN.insertText("x", 0));
        Host.edt(() -> txtPIN.setText(""));
        Button query = host.button("查詢並解密學籍資料");
        Host.edt(query::press);
        assertTrue(Host.isType(host.alert(), MessageType.WARNING));
    }

    @Test
    void importWithSfs3DownShowsFailure() throws Exception {
        // A free port with nothing listening makes the import post fail, and that must show an
        // error.
        Host host = start(Host.DOWNLOAD_ARGS, Host.freePort());
        assertTrue(Host.isType(query(host, Host.DOWNLOAD_PIN), MessageType.INFO));
        Button importButton = host.button("匯入SFS3");
        Host.edt(importButton::press);
        assertTrue(Host.isType(host.alert(), MessageType.ERROR));
    }

    @Test
    void importFailsWithoutTrustStoreOrValidSfs3Key() throws Exception {
        Host host = start(Host.DOWNLOAD_ARGS, Host.sfs3Port);
        assertTrue(Host.isType(query(host, Host.DOWNLOAD_PIN), MessageType.INFO));
        int imported = sfs3.imported.size();
        // With the trust store pointed at a missing file, the import must end in an error and post
        // nothing. The property is cleared in finally so that later tests are unaffected.
        System.setProperty("javax.net.ssl.trustStore", "missing.jks");
        try {
            Host.edt(host.button("匯入SFS3")::press);
            assertTrue(Host.isType(host.alert(), MessageType.ERROR));
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
        }
        assertEquals(imported, sfs3.imported.size());

        AtomicInteger posts = new AtomicInteger();
        // This server counts every request and answers each with the single byte '1'; the window
        // must treat that reply as an error.
        HttpServer invalidKey = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        invalidKey.createContext("/", http -> {
            posts.incrementAndGet();
            http.getRequestBody().readAllBytes();
            http.sendResponseHeaders(200, 1);
            try (OutputStream out = http.getResponseBody()) {
                out.write('1');
            }
        });
        invalidKey.start();
        try {
            Host other = start(Host.DOWNLOAD_ARGS, invalidKey.getAddress().getPort());
            assertTrue(Host.isType(query(other, Host.DOWNLOAD_PIN), MessageType.INFO));
            Host.edt(other.button("匯入SFS3")::press);
            assertTrue(Host.isType(other.alert(), MessageType.ERROR));
        } finally {
            invalidKey.stop(0);
        }
        // Up to eight requests reaching this server are accepted, which bounds how often the
        // window may post again after the '1' reply.
        assertTrue(posts.get() <= 8, posts + " posts");
    }
}

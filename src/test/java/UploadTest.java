/*
 * Tests the upload window on the upload card, and supplies the helpers that DownloadTest's setup
 * calls. Each test gets its own exchange server, so registrations and uploads start empty, while
 * one SFS3 server serves student records to the whole class. An upload succeeds only after
 * registerReceivingSchool has registered 100001's card and the receiving school has been picked
 * with a PIN typed. Stored uploads are read back through the web service client in stored.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.apache.pivot.collections.ArrayList;

import org.apache.pivot.wtk.Button;
import org.apache.pivot.wtk.ListButton;
import org.apache.pivot.wtk.TabPane;
import org.apache.pivot.wtk.TextInput;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.pelrotra.Xcaexchange_Service;

import exchange.ExchangeServer;
import key.ExchangeKeyTypes;
import school.SFS3Server;
import sfs3.SFS3EncryptedXML;
import tasks.regXCATask;
import ui.XMLUpload;

/** The upload window: lists, school check and upload. */
class UploadTest {
    static ExchangeServer exchange;
    static SFS3Server sfs3;

    @BeforeAll
    static void sfs3() throws Exception {
        // Host.sfs3 stores the port that start uses for targetpage, so it runs before any window
        // starts.
        sfs3 = Host.sfs3();
    }

    @AfterAll
    static void stopSfs3() {
        sfs3.stop();
    }

    @BeforeEach
    void exchange() throws Exception {
        // A new exchange per test also resets xcaexchange.url and certlookup.url to its port,
        // undoing a test's change to either.
        exchange = Host.exchange();
    }

    @AfterEach
    void stopExchange() {
        exchange.stop();
    }

    static Host start(String card) throws Exception {
        return start(card, Host.UPLOAD_ARGS);
    }

    static Host start(String card, String arguments) throws Exception {
        Host.card(card);
        return new Host(new XCAGUI_Upload(), arguments, "http://localhost:" + Host.sfs3Port + "/sfs3/export.php");
    }

    /** Picks the receiving school 甲國小 and types the PIN, as the upload needs. */
    static void pickReceivingSchool(Host host, String pin) throws Exception {
        host.pick(0, "臺北市");
        host.pick(1, "中正區(100)");
        host.pick(2, "國小");
        host.pick(3, "甲國小(100001)");
        // The first TextInput found is the PIN field, enabled only once the right school is
        // picked.
        TextInput txtPIN = host.find(TextInput.class, t -> true);
        Host.await(txtPIN::isEnabled, "the PIN to open");
        Host.edt(() -> txtPIN.insertText(pin, 0));
    }

    /** Uploads the student's record to 甲國小 through the upload window. */
    static Host upload() throws Exception {
        Host host = start(Host.UPLOAD_CARD);
        pickReceivingSchool(host, Host.UPLOAD_PIN);
        Button upload = host.button("上傳");
        Host.edt(upload::press);
        // An exact match on the message; a failure here also stops DownloadTest's setup.
        assertEquals("INFO:學籍XML檔案加密上傳成功", host.alert());
        return host;
    }

    static List<String> stored() {
        // The exchange answers the fields of every matching upload in one flat list, nine per
        // upload.
        return new Xcaexchange_Service().getXcaexchangePort().doQueryXML("100001", "220001");
    }

    /** Presses 上傳 and answers the alert that ends the upload. */
    static String pressUpload(Host host) throws Exception {
        Button upload = host.button("上傳");
        Host.edt(upload::press);
        return host.alert();
    }

    /** Registers the receiving school's card, as its download window does. */
    static void registerReceivingSchool() throws Exception {
        // The download card is set only for registering 100001, and the upload card is restored
        // because the upload window reads it next.
        Host.card(Host.DOWNLOAD_CARD);
        assertTrue(new regXCATask("100001").execute());
        Host.card(Host.UPLOAD_CARD);
    }

    @Test
    void startShowsStudentAndOpensTabsWithCard() throws Exception {
        List<String> logs = Host.logs();
        Host host = start(Host.UPLOAD_CARD);
        TabPane tabs = host.find(TabPane.class, t -> true);
        Host.await(tabs::isEnabled, "the tabs to open");
        for (String shown : new String[] { "110023", "王小明", "501", "甲國小", "220001" }) {
            assertTrue(host.showsLabel(shown), shown);
        }
        host.noAlert();
        assertEquals(1, logs.stream().filter(m -> m.startsWith("自然人憑證已備妥")).count(), "the card is checked once");
    }

    @Test
    void startWithoutCardShowsCardAlert() throws Exception {
        Host host = start("stubs/cards/none.p12");
        assertEquals("ERROR:讀卡機讀取錯誤，請確定已插入XCA卡片", host.alert());
        assertFalse(Host.edt(() -> host.find(TabPane.class, t -> true).isEnabled()));
    }

    @Test
    void schoolListsFillInTurnAndOnlyTheInSchoolOpensThePin() throws Exception {
        Host host = start(Host.UPLOAD_CARD);
        ListButton city = host.list(0);
        // Waits until the city list holds its two entries before picking from it.
        Host.await(() -> city.getListData().getLength() == 2, "the cities");
        host.pick(0, "臺北市");
        assertEquals(2, Host.edt(() -> host.list(1).getListData().getLength()));
        host.pick(1, "中正區(100)");
        host.pick(2, "國中");
        host.pick(3, "丙國中(100002)");
        // A school other than the expected receiving one gives this error and leaves the PIN field
        // disabled.
        assertEquals("ERROR:轉入學校不符，請重新檢查！", host.alert());
        TextInput txtPIN = host.find(TextInput.class, t -> true);
        assertFalse(Host.edt(txtPIN::isEnabled));

        host.pick(2, "國小");
        host.pick(3, "甲國小(100001)");
        Host.await(txtPIN::isEnabled, "the PIN to open");

        host.pick(0, "新北市");
        // Picking a new city leaves the type list disabled until a district of that city is
        // chosen.
        assertFalse(Host.edt(host.list(2)::isEnabled), "no type of the old district is offered");
    }

    @Test
    void uploadStoresTheEncryptedSignedRecord() throws Exception {
        registerReceivingSchool();
        List<String> logs = Host.logs();
        Host host = upload();
        // The AES key is read from the upload view on the event thread after the upload, and it
        // must appear in no logged message.
        String aeskey = Host.edt(() -> host.find(XMLUpload.class, w -> true).getAeskey());
        assertTrue(logs.stream().noneMatch(m -> m.contains(aeskey)), "the AES key is not logged");

        List<String> stored = stored();
        // One upload gives nine fields: the two school codes first, then encrypted fields, so
        // index 2 must not hold the student's name in clear.
        assertEquals(9, stored.size());
        assertEquals(List.of("220001", "100001"), stored.subList(0, 2));
        for (String field : stored) {
            assertFalse(field == null || field.isEmpty());
        }
        assertFalse(stored.get(2).contains("王小明"));
    }

    @Test
    void uploadWithEmptyPinAsksForIt() throws Exception {
        Host host = start(Host.UPLOAD_CARD);
        // Typing x and clearing it leaves an empty PIN after an edit.
        pickReceivingSchool(host, "x");
        TextInput txtPIN = host.find(TextInput.class, t -> true);
        Host.edt(() -> txtPIN.setText(""));
        Button upload = host.button("上傳");
        Host.edt(upload::press);
        assertEquals("WARNING:請輸入PIN碼", host.alert());
    }

    @Test
    void uploadToSchoolWithoutRegisteredCardSaysSo() throws Exception {
        Host host = start(Host.UPLOAD_CARD);
        pickReceivingSchool(host, Host.UPLOAD_PIN);
        Button upload = host.button("上傳");
        Host.edt(upload::press);
        // Without 100001's card registered, the upload must stop with this error and store
        // nothing.
        assertEquals("ERROR:甲國小沒有上傳XCA憑證", host.alert());
        assertTrue(new Xcaexchange_Service().getXcaexchangePort().doQueryXML("100001", "220001").isEmpty());
    }

    @Test
    void uploadReadsTheSchoolCodeFromTheLastParentheses() throws Exception {
        registerReceivingSchool();
        Host host = start(Host.UPLOAD_CARD);
        pickReceivingSchool(host, Host.UPLOAD_PIN);
        ListButton school = host.list(3);
        Host.edt(() -> {
            // The name has two bracketed parts, and the stored receiving code must come from the
            // last one: 100001.
            school.setListData(new ArrayList<>("甲國小(附設幼兒園)(100001)"));
            school.setSelectedIndex(0);
        });
        assertEquals("INFO:學籍XML檔案加密上傳成功", pressUpload(host));
        assertEquals("100001", stored().get(1));
    }

    @Test
    void uploadFailsWithoutTheRecordOrTheCertificate() throws Exception {
        registerReceivingSchool();
        // Replacing the leading 1001 with 9999 asks SFS3 for a record it does not have.
        Host unknownStudent = start(Host.UPLOAD_CARD, Host.UPLOAD_ARGS.replace("1001;", "9999;"));
        pickReceivingSchool(unknownStudent, Host.UPLOAD_PIN);
        assertEquals("ERROR:學籍XML檔案加密上傳失敗", pressUpload(unknownStudent));

        // Pointing the certificate lookup at a free port makes fetching the receiving card's
        // certificate fail; after both failures nothing may be stored.
        System.setProperty("certlookup.url", "http://localhost:" + Host.freePort() + "/cert/");
        Host noCertificate = start(Host.UPLOAD_CARD);
        pickReceivingSchool(noCertificate, Host.UPLOAD_PIN);
        assertEquals("ERROR:學籍XML檔案加密上傳失敗", pressUpload(noCertificate));
        assertTrue(stored().isEmpty());
    }

    @Test
    void uploadWithWrongPinFailsAndTheCorrectedPinUploads() throws Exception {
        registerReceivingSchool();
        Host host = start(Host.UPLOAD_CARD);
        pickReceivingSchool(host, "000000");
        assertEquals("ERROR:學籍XML檔案加密上傳失敗", pressUpload(host));
        assertTrue(stored().isEmpty());

        TextInput txtPIN = host.find(TextInput.class, t -> true);
        // The PIN field stays editable after a failed upload, so the user can correct it and
        // upload again from the same window.
        assertTrue(Host.edt(txtPIN::isEditable));
        Host.edt(() -> txtPIN.setText(Host.UPLOAD_PIN));
        assertEquals("INFO:學籍XML檔案加密上傳成功", pressUpload(host));
    }

    @Test
    void eachExchangePostsToItsOwnPage() throws Exception {
        // Two exchanges are built one after the other, the second aimed at a dead port. The first
        // must still post to its own page and return non-empty encrypted XML.
        SFS3EncryptedXML own = new SFS3EncryptedXML("http://localhost:" + Host.sfs3Port + "/sfs3/export.php", "s1",
                "JUnit", "1131", List.of("1001"));
        new SFS3EncryptedXML("http://localhost:" + Host.freePort() + "/sfs3/export.php", "s2", "JUnit", "1131",
                List.of("1001"));
        assertFalse(own.run().get(ExchangeKeyTypes.EncryptedXML).isEmpty());
    }
}

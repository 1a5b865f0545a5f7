/*
 * Drives the card helpers directly, with no window, against the card file that Host.card names in
 * the xca.card property before each call. checkCard answers a number that tells whether a card is
 * present, and ReadCardTask answers the signing and encryption certificates keyed by Token ids. A
 * secret wrapped for the download card's encryption certificate is expected back only with that
 * card and its PIN. Of the combinations tried, only the same card, text and PIN give "Verified"
 * for a signature.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.AccessController;
import java.security.cert.X509Certificate;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.pivot.collections.Map;
import org.junit.jupiter.api.Test;

import certutil.CertFromXCA;
import certutil.DecryptFromXCA;
import certutil.SignFromXCA;
import certutil.VerifyFromXCA;
import certutil.checkCard;
import tasks.ReadCardTask;
import tw.com.chttl.CryptoUtil;
import tw.com.chttl.Token;

/** The card calls (decrypt, verify, card check) and reading the card in both windows. */
class CardTest {

    @Test
    void checkCardTellsWhetherACardIsInserted() {
        Host.card(Host.DOWNLOAD_CARD);
        // With the download card set, checkCard answers 2; with none.p12 it answers 1.
        assertEquals(2, new checkCard().run());
        Host.card("stubs/cards/none.p12");
        assertEquals(1, new checkCard().run());
    }

    @Test
    void readCardGivesTheSigningAndEncryptionCertificates() throws Exception {
        Host.card(Host.DOWNLOAD_CARD);
        Map<Integer, X509Certificate> certs = new ReadCardTask().execute();
        X509Certificate sign = certs.get(Token.ID_SIGN), crypt = certs.get(Token.ID_ENCRYPT);
        assertEquals("CN=甲國小, L=中正區, ST=臺北市, C=TW", sign.getSubjectDN().getName());
        assertEquals(sign.getSubjectDN(), crypt.getSubjectDN());
        // Key usage bit 0 is digitalSignature and bit 2 keyEncipherment, so the signing
        // certificate may sign but not wrap keys, and the encryption certificate the reverse.
        assertTrue(sign.getKeyUsage()[0] && !sign.getKeyUsage()[2]);
        assertTrue(crypt.getKeyUsage()[2] && !crypt.getKeyUsage()[0]);
    }

    @Test
    void decryptUnwrapsWhatWasWrappedForTheCardWithItsPin() throws Exception {
        Host.card(Host.DOWNLOAD_CARD);
        X509Certificate crypt = AccessController.doPrivileged(new CertFromXCA(Token.ID_ENCRYPT));
        String wrapped = Base64.encodeBase64String(CryptoUtil.wrap(crypt, "63f1d544319c2b7c".getBytes()));
        // Logs are collected from here on, before the decryption, so the check below covers every
        // message DecryptFromXCA logs.
        List<String> logs = Host.logs();
        assertEquals("63f1d544319c2b7c", new DecryptFromXCA(Host.DOWNLOAD_PIN, wrapped).run());
        assertTrue(logs.stream().noneMatch(m -> m.contains("63f1d544319c2b7c")), "the secret is not logged");
        // A wrong PIN gives an empty string rather than an exception.
        assertEquals("", new DecryptFromXCA("000000", wrapped).run());
        Host.card(Host.UPLOAD_CARD);
        // The upload card's key does not belong to the certificate the secret was wrapped for, so
        // this too gives an empty string.
        assertEquals("", new DecryptFromXCA(Host.UPLOAD_PIN, wrapped).run());
    }

    @Test
    void verifyAcceptsOnlyTheSignatureOfTheSameTextWithTheRightPin() {
        Host.card(Host.UPLOAD_CARD);
        String signed = new SignFromXCA(Host.UPLOAD_PIN, "encrypted record").run();
        assertEquals("Verified", new VerifyFromXCA(Host.UPLOAD_PIN, "encrypted record", signed).run());
        assertEquals("Not Verified", new VerifyFromXCA(Host.UPLOAD_PIN, "other record", signed).run());
        assertEquals("Not Verified", new VerifyFromXCA("000000", "encrypted record", signed).run());
        // Signing with a wrong PIN also gives an empty string.
        assertEquals("", new SignFromXCA("000000", "encrypted record").run());
        Host.card(Host.DOWNLOAD_CARD);
        // A signature made on the upload card does not verify while the download card is set.
        assertEquals("Not Verified", new VerifyFromXCA(Host.DOWNLOAD_PIN, "encrypted record", signed).run());
    }
}

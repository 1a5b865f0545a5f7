/*
 * Stand-in for the vendor card library tw.com.chttl (card reader and XCA card, a device that
 * can't be had here): a soft token on a PKCS#12 file holding the signing key pair under the alias
 * "sign" and the encryption key pair under "encrypt"; the PIN is the store password.
 */
package tw.com.chttl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

import org.apache.commons.codec.digest.DigestUtils;

public class Token {

    public static final int ID_SIGN = 1;
    public static final int ID_ENCRYPT = 2;

    private final File card;
    private KeyStore keys;
    private char[] pin;

    Token(File card) {
        this.card = card;
    }

    private static String alias(int id) {
        return id == ID_SIGN ? "sign" : "encrypt";
    }

    private KeyStore load(char[] password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(card)) {
            store.load(in, password);
        }
        return store;
    }

    public boolean isTokenPresent() {
        return card.isFile();
    }

    public boolean login(String password) throws TokenException {
        if (password == null) {
            return false;
        }
        try {
            keys = load(password.toCharArray());
            pin = password.toCharArray();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean logout() {
        boolean wasIn = keys != null;
        keys = null;
        pin = null;
        return wasIn;
    }

    /** The certificates can be read without the PIN, as on a card. */
    public X509Certificate getCert(int id) throws CertificateException {
        try {
            return (X509Certificate) load(null).getCertificate(alias(id));
        } catch (CertificateException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateException(e);
        }
    }

    /** The card serial, taken from the signing certificate. */
    public String getSerialNumber() throws CertificateException {
        return DigestUtils.sha1Hex(getCert(ID_SIGN).getEncoded()).substring(0, 16).toUpperCase();
    }

    private PrivateKey key(int id) throws TokenException {
        if (keys == null) {
            throw new TokenException("尚未登入XCA卡片", null);
        }
        try {
            return (PrivateKey) keys.getKey(alias(id), pin);
        } catch (GeneralSecurityException e) {
            throw new TokenException(e.getMessage(), e);
        }
    }

    public byte[] unwrap(int id, byte[] data) throws TokenException {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(id));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new TokenException(e.getMessage(), e);
        }
    }

    /** MD5withRSA signature, the one CryptoUtil.verifyMD5 checks. */
    public byte[] sign(int id, byte[] data) throws TokenException {
        try {
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initSign(key(id));
            signature.update(data);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new TokenException(e.getMessage(), e);
        }
    }
}

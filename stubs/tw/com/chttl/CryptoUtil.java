/*
 * Stand-in for the vendor card library tw.com.chttl (card reader and XCA card, a device that
 * can't be had here): the certificate-side operations that need no card.
 */
package tw.com.chttl;

import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

public class CryptoUtil {

    /** RSA-encrypts data for the certificate's key; Token.unwrap gives it back. */
    public static byte[] wrap(X509Certificate cert, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
        return cipher.doFinal(data);
    }

    public static boolean verifyMD5(X509Certificate cert, byte[] data, byte[] signed) {
        try {
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initVerify(cert);
            signature.update(data);
            return signature.verify(signed);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }
}

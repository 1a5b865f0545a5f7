/*
 * Stand-in for the vendor card library tw.com.chttl (card reader and XCA card, a device that
 * can't be had here): facts read off a card certificate.
 */
package tw.com.chttl;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

public class CertUtil {

    /** DER of the OCSP access method OID 1.3.6.1.5.5.7.48.1. */
    private static final byte[] OCSP = { 6, 8, 0x2b, 6, 1, 5, 5, 7, 0x30, 1 };

    /** 簽章 for a signing certificate, 加密 for an encryption one, from its key usage. */
    public static String getSubjectType(X509Certificate cert) {
        boolean[] usage = cert.getKeyUsage();
        if (usage == null) {
            return "";
        }
        return usage[0] ? "簽章" : usage[2] ? "加密" : "";
    }

    /** The OCSP address of the certificate's Authority Information Access extension, or "". */
    public static String getOCSP(X509Certificate cert) {
        byte[] aia = cert.getExtensionValue("1.3.6.1.5.5.7.1.1");
        if (aia != null) {
            for (int i = 0; i + OCSP.length + 2 <= aia.length; i++) {
                int j = 0;
                while (j < OCSP.length && aia[i + j] == OCSP[j]) {
                    j++;
                }
                // the uniformResourceIdentifier [6] follows the method
                if (j == OCSP.length && aia[i + j] == (byte) 0x86) {
                    return new String(aia, i + j + 2, aia[i + j + 1], StandardCharsets.US_ASCII);
                }
            }
        }
        return "";
    }

    /** The organisation OID that the subject carries as its SERIALNUMBER, or "". */
    public static String getOrgOID(X509Certificate cert) {
        try {
            for (Rdn rdn : new LdapName(cert.getSubjectX500Principal()
                    .getName(X500Principal.RFC2253, Map.of("2.5.4.5", "SERIALNUMBER"))).getRdns()) {
                if (rdn.getType().equals("SERIALNUMBER")) {
                    return rdn.getValue().toString();
                }
            }
        } catch (InvalidNameException e) {
            // a subject that can't be read has no organisation OID
        }
        return "";
    }
}

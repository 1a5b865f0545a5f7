/*
 * Downloads one certificate by appending the serial to the lookup base URL, which falls back to a
 * local address when certlookup.url is unset. The response stream is then parsed as X.509.
 */
package certutil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;

/**
 * 依序號(大寫十六進位)向憑證管理中心的網路查詢服務取得憑證；服務位址由系統屬性 certlookup.url 設定。
 */
public class CertFromWeb {
	private static final Logger logger = Logger.getLogger(CertFromWeb.class);

	public static X509Certificate getX509Certificate(final String serial) throws IOException, CertificateException {
		// The base must end in a separator, because the serial is appended with nothing added
		// between them.
		final URL url = new URL(System.getProperty("certlookup.url", "http://localhost:8080/cert/") + serial);
		logger.debug("憑證查詢 : " + url);
		try (InputStream in = url.openStream()) {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}
}

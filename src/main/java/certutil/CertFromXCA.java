/*
 * Reads the certificate of the type chosen at construction from the first token the module
 * reports, and only when that token is present. Any exception is logged and yields null.
 */
package certutil;

import java.security.PrivilegedAction;
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;

import tw.com.chttl.Module;
import tw.com.chttl.Token;

/**
 * 讀取XCA卡片上的憑證(Token.ID_SIGN 或 Token.ID_ENCRYPT)，沒有卡片時為 null。
 */
public class CertFromXCA implements PrivilegedAction<X509Certificate> {
	private final int certtype;
	private static final Logger logger = Logger.getLogger(CertFromXCA.class);

	public CertFromXCA(final int certtype) {
		this.certtype = certtype;
	}

	public X509Certificate run() {
		X509Certificate cert = null;

		try {
			Module.initialize();
			final Module module = Module.getInstance();
			final int[] tokIDs = module.getTokens();
			// Only the first token is consulted, and any others are ignored.
			if (tokIDs.length != 0) {
				final Token tok = module.getToken(tokIDs[0]);
				if (tok.isTokenPresent()) {
					cert = tok.getCert(certtype);
				}
			}
		} catch (final Exception e) {
			logger.error(e);
		}
		return cert;
	}
}

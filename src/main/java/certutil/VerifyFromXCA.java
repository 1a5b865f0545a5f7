/*
 * Checks a signature with the first token the module reports: it reads the token's signing
 * certificate, logs in with the PIN, and checks the Base64-decoded signature over the plain text's
 * bytes with CryptoUtil.verifyMD5. The answer is the string "Verified" or "Not Verified". No
 * token, a refused login or a caught certificate or token exception all give "Not Verified".
 */
package certutil;

import java.security.PrivilegedAction;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

import tw.com.chttl.CryptoUtil;
import tw.com.chttl.Module;
import tw.com.chttl.Token;
import tw.com.chttl.TokenException;

public class VerifyFromXCA implements PrivilegedAction<String> {
	private final String password;
	private final String base64plaintext;
	private final String base64signedtext;

    private static final Logger logger = Logger.getLogger(VerifyFromXCA.class);

	/**
	 * Values are only stored here; the token is used only in run, and the PIN is logged as a mask.
	 */
	public VerifyFromXCA(String password, final String base64plaintext, final String base64signedtext) {
		this.password = password;
		this.base64plaintext = base64plaintext;
		this.base64signedtext = base64signedtext;

		if (logger.isDebugEnabled()) {
		    logger.debug("傳入的PIN :\n" + "****");
		    logger.debug("傳入的XML :\n" + base64plaintext);
		    logger.debug("傳入的簽章XML :\n" + base64signedtext);
		}
	}

	public String run() {

		X509Certificate xca = null;
		Token tok = null;
		boolean isVerified = false;

		try {
			Module.initialize();
			final Module module = Module.getInstance();
			final int[] tokIDs = module.getTokens();
			if (tokIDs.length != 0) {
				tok = module.getToken(tokIDs[0]);

				if (tok.isTokenPresent()) {
					xca = tok.getCert(Token.ID_SIGN);

					if (tok.login(password)) {
						// getBytes uses the platform default charset, so non-ASCII text verifies
						// only if it encodes to the same bytes that were signed.
						isVerified = CryptoUtil.verifyMD5(xca, base64plaintext.getBytes(),
								Base64.decodeBase64(base64signedtext));
						logger.debug("驗證XML簽章 : " + isVerified);
					}
				}
			}

		} catch (CertificateException | TokenException e) {
			logger.error(e.getMessage());
		} finally {
			// Logout follows for any token obtained, whether or not login succeeded.
			if (tok != null) {
				tok.logout();
			}

			// isVerified becomes true only through a successful verifyMD5 call, so every earlier
			// exit returns "Not Verified".
			if (isVerified) {
				return "Verified";
			} else {
				return "Not Verified";
			}
		}
	}
}

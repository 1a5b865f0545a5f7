/*
 * Decrypts a Base64 text with the first token the module reports, after logging in with the given
 * PIN, and returns the UTF-8 plain text. A missing token, a refused login or any exception leaves
 * the result as the empty string.
 */
package certutil;

import java.security.PrivilegedAction;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

import tw.com.chttl.Module;
import tw.com.chttl.Token;

public class DecryptFromXCA implements PrivilegedAction<String> {

	private final String password;
	private final String enctext;
	private static final Logger logger = Logger.getLogger(DecryptFromXCA.class);

	public DecryptFromXCA(final String password, final String enctext) {
		this.password = password;
		this.enctext = enctext;
	}

	public String run() {

		Token tok = null;
		String decrypt = "";

		try {
			Module.initialize();
			final Module module = Module.getInstance();
			final int[] tokIDs = module.getTokens();
			// When no tokens are reported nothing is decoded and the result stays empty.
			if (tokIDs.length != 0) {
				tok = module.getToken(tokIDs[0]);

				if (tok.isTokenPresent()) {
					logger.debug("Encrypted Text : " + enctext);
					final byte[] enc = Base64.decodeBase64(enctext);
					logger.debug("Encrypted Text byte[] : " + enc);
					// A refused login skips the unwrap, so the empty result is returned.
					if (tok.login(password)) {
						final byte[] result = tok.unwrap(Token.ID_ENCRYPT, enc);
						logger.debug(result);
						decrypt = new String(result, "UTF-8");
						logger.debug("解密後字串:******");
					}
				}
			}
		} catch (final Exception e) {
			logger.error(e);
		} finally {
			// Logout runs for any token that was obtained, even when login failed or unwrap threw.
			if (tok != null) {
				boolean logout = tok.logout();
				logger.debug("Token Logout : " + logout);
			}
			logger.debug("Decrypt text : ******");
			// The return in finally means decrypt is always returned, holding text only if the
			// UTF-8 conversion completed.
			return decrypt;
		}
	}
}

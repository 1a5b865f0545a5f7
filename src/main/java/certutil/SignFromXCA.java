/*
 * Signs the plaintext bytes with the first present token after logging in with the PIN. Once a
 * token is obtained, it is logged out in finally. Any exception is logged and leaves the
 * empty-string result, so a missing card and a failed signing both return "".
 */
package certutil;

import java.security.PrivilegedAction;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

import tw.com.chttl.Module;
import tw.com.chttl.Token;

/**
 * 以XCA卡片的簽章金鑰對文字加簽，回傳 Base64 簽章(VerifyFromXCA 可驗證)；PIN碼錯誤時為空字串。
 */
public class SignFromXCA implements PrivilegedAction<String> {

	private final String password;
	private final String plaintext;
	private static final Logger logger = Logger.getLogger(SignFromXCA.class);

	public SignFromXCA(final String password, final String plaintext) {
		this.password = password;
		this.plaintext = plaintext;
	}

	public String run() {

		Token tok = null;
		String signed = "";

		try {
			Module.initialize();
			final Module module = Module.getInstance();
			final int[] tokIDs = module.getTokens();
			if (tokIDs.length != 0) {
				tok = module.getToken(tokIDs[0]);

				if (tok.isTokenPresent() && tok.login(password)) {
					// getBytes uses the platform default charset, so the verifier must encode the
					// text the same way.
					signed = Base64.encodeBase64String(tok.sign(Token.ID_SIGN, plaintext.getBytes()));
				}
			}
		} catch (final Exception e) {
			logger.error(e);
		} finally {
			if (tok != null) {
				tok.logout();
			}
		}
		logger.debug("簽章 : " + signed);
		return signed;
	}
}

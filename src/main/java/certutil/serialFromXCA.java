/*
 * Asks the module for its tokens and returns the serial number of the first one if it is present.
 * Any exception is logged, and the result stays null just as it does when there is no token.
 */
package certutil;

import java.security.PrivilegedAction;

import org.apache.log4j.Logger;

import tw.com.chttl.Module;
import tw.com.chttl.Token;

/**
 * 讀取XCA卡片序號，沒有卡片時為 null。
 */
public class serialFromXCA implements PrivilegedAction<String> {
	private static final Logger logger = Logger.getLogger(serialFromXCA.class);

	public String run() {
		String serial = null;

		try {
			Module.initialize();
			final Module module = Module.getInstance();
			final int[] tokIDs = module.getTokens();
			if (tokIDs.length != 0) {
				final Token tok = module.getToken(tokIDs[0]);
				if (tok.isTokenPresent()) {
					serial = tok.getSerialNumber();
				}
			}
		} catch (final Exception e) {
			logger.error(e);
		}
		return serial;
	}
}

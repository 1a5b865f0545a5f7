/*
 * Reports card readiness as a number: 0 if module initialization returns false, 1 if no tokens are
 * found, 2 if at least one is, and 3 if an exception is thrown.
 */
package certutil;

import java.security.PrivilegedAction;

import org.apache.log4j.Logger;

import tw.com.chttl.Module;

public class checkCard implements PrivilegedAction<Integer> {
	private static final Logger logger = Logger.getLogger(checkCard.class);

	public Integer run() {
		int result = 0;

		try {
			final boolean init = Module.initialize();
			if (init) {
				final Module module = Module.getInstance();
				final int[] tokIDs = module.getTokens();
				if (tokIDs.length != 0) {
					result = 2;
					logger.info("自然人憑證已備妥，可以輸入PIN碼登入！");
				} else {
					logger.info("請確定已備妥讀卡機，並且插入自然人憑證！");
					result = 1;
				}
			}
		} catch (final Exception e) {
			result = 3;
			logger.error(e.getMessage());
		} finally {
			return result;
		}
	}
}

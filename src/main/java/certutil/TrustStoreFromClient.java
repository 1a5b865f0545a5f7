/*
 * Only builds the path string and never checks that the file exists. The fallback path is joined
 * with the platform separator under java.home.
 */
package certutil;

import java.io.File;
import java.security.PrivilegedAction;

/**
 * 使用中的信任憑證庫路徑：有設定 javax.net.ssl.trustStore 時用它，否則為 JRE 的 cacerts。
 */
public class TrustStoreFromClient implements PrivilegedAction<String> {

	public String run() {
		return System.getProperty("javax.net.ssl.trustStore",
				System.getProperty("java.home") + File.separator + "lib" + File.separator + "security"
						+ File.separator + "cacerts");
	}
}

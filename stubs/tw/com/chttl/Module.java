/*
 * Stand-in for the vendor card library tw.com.chttl (card reader and XCA card, a device that
 * can't be had here). The inserted card is the PKCS#12 file named by the system property
 * xca.card; none set, or no such file, means no card in the reader.
 */
package tw.com.chttl;

import java.io.File;

public class Module {

    private static final Module INSTANCE = new Module();

    public static boolean initialize() {
        return true;
    }

    public static Module getInstance() {
        return INSTANCE;
    }

    private File card() {
        String path = System.getProperty("xca.card");
        return path == null ? null : new File(path);
    }

    public int[] getTokens() throws TokenException {
        File card = card();
        return card != null && card.isFile() ? new int[] { 0 } : new int[0];
    }

    public Token getToken(int id) throws TokenException {
        File card = card();
        if (id != 0 || card == null || !card.isFile()) {
            throw new TokenException("沒有插入XCA卡片", null);
        }
        return new Token(card);
    }
}

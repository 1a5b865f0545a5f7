/*
 * Logs the runtime environment at info level: JVM vendor and version, Java home, OS name, version
 * and architecture, locale and default encoding, then screen size and dpi from the AWT default
 * toolkit.
 */
import java.awt.Toolkit;

import org.apache.log4j.Logger;

/**
 * 記錄執行環境：Java、作業系統與螢幕。
 */
public class SystemInfo {
    private static final Logger logger = Logger.getLogger(SystemInfo.class);

    public static void showSystemInfo() {
        logger.info("Java : " + System.getProperty("java.vendor") + " " + System.getProperty("java.version"));
        logger.info("Java Home : " + System.getProperty("java.home"));
        logger.info("OS : " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
                + System.getProperty("os.arch") + ")");
        logger.info("Locale : " + System.getProperty("user.language") + "_" + System.getProperty("user.country")
                + ", file.encoding : " + System.getProperty("file.encoding"));
        // Screen queries on the AWT toolkit need a display, and in a headless JVM they throw
        // HeadlessException.
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        logger.info("Screen : " + toolkit.getScreenSize().width + "x" + toolkit.getScreenSize().height
                + ", " + toolkit.getScreenResolution() + " dpi");
    }
}

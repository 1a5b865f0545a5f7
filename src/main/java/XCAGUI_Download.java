/*
 * Starts a Pivot application that builds the XMLDownload form from XMLDownload.bxml, hands it four
 * startup properties and opens it on the display. On shutdown the form is closed if startup
 * created it.
 */
import java.awt.Font;

import org.apache.log4j.Logger;
import org.apache.pivot.beans.BXMLSerializer;
import org.apache.pivot.collections.Map;
import org.apache.pivot.wtk.Application;
import org.apache.pivot.wtk.Display;
import org.apache.pivot.wtk.Theme;
import org.apache.pivot.wtk.Window;

import ui.XMLDownload;

public class XCAGUI_Download implements Application {
	private Window window = null;
	private XMLDownload download = null;
    private static final Logger logger = Logger.getLogger(XCAGUI_Download.class);

    @Override
	public void startup(Display dspl, Map<String, String> map) throws Exception {
		Theme.getTheme().setFont(new Font("PMingLiU", Font.PLAIN, 16));
		
		BXMLSerializer bxmlSerializer = new BXMLSerializer();
		// The serializer reads the BXML resource named relative to the XMLDownload class, and the
		// cast requires the file's root object to be an XMLDownload.
		download  = (XMLDownload)bxmlSerializer.readObject(XMLDownload.class, "XMLDownload.bxml");
		// Keys missing from the startup map yield null, which is passed to the setter as is.
		download.setSessionid(map.get("sessionid"));
		download.setTargetpage(map.get("targetpage"));
		download.setUseragent(map.get("useragent"));
		download.setPara(map.get("arguments"));
		// open is called only after all four values are set on the form.
		download.open(dspl);
		
		logger.debug("Session id : "+map.get("sessionid"));
		logger.debug("User Agent : "+map.get("useragent"));
		logger.debug("Target Page : "+map.get("targetpage"));
		
        SystemInfo.showSystemInfo();
	}

	@Override
	public boolean shutdown(boolean optional) {
		if (window != null) {
			window.close();
		}
		if ( download != null ) {
			download.close();
		}
		// Returning false lets the shutdown go ahead instead of cancelling it.
		return false;
	}

	@Override public void resume() {}
	@Override public void suspend() {}
}

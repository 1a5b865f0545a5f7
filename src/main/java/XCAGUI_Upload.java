/*
 * Starts a Pivot application that loads the XMLUpload form from XMLUpload.bxml, copies the
 * sessionid, targetpage, useragent and arguments startup properties into it, then opens it on the
 * display. Shutdown closes that form when it exists.
 */
import java.awt.Font;

import org.apache.log4j.Logger;
import org.apache.pivot.beans.BXMLSerializer;
import org.apache.pivot.collections.Map;
import org.apache.pivot.wtk.Application;
import org.apache.pivot.wtk.Display;
import org.apache.pivot.wtk.Theme;
import org.apache.pivot.wtk.Window;

import ui.XMLUpload;

public class XCAGUI_Upload implements Application {
    private Window window = null;
    private XMLUpload upload = null;
    private static final Logger logger = Logger.getLogger(XCAGUI_Upload.class);

    @Override
    public void startup(Display dspl, Map<String, String> map) throws Exception {
        Theme.getTheme().setFont(new Font("PMingLiU", Font.PLAIN, 16));

        BXMLSerializer bxmlSerializer = new BXMLSerializer();
        // The cast succeeds only when the BXML file's root object is an XMLUpload, and the file is
        // looked up relative to that class.
        upload = (XMLUpload) bxmlSerializer.readObject(XMLUpload.class, "XMLUpload.bxml");
        // Absent properties come through as null and are set as null.
        upload.setSessionid(map.get("sessionid"));
        upload.setTargetpage(map.get("targetpage"));
        upload.setUseragent(map.get("useragent"));
        upload.setPara(map.get("arguments"));

        // Opening comes after the setters, so the form already holds every startup value when open
        // runs.
        upload.open(dspl);
        logger.debug("Session id : " + map.get("sessionid"));
        logger.debug("User Agent : " + map.get("useragent"));
        logger.debug("Target Page : " + map.get("targetpage"));

        SystemInfo.showSystemInfo();
    }

    @Override
    public boolean shutdown(boolean optional) {
        if (window != null) {
            window.close();
        }
        if (upload != null) {
            upload.close();
        }

        // False keeps the shutdown going rather than vetoing it.
        return false;
    }

    @Override
    public void suspend() {
    }

    @Override
    public void resume() {
    }
}

/*
 * Runs one PHPEncryptedXML exchange as a Pivot background task. The constructor only stores the
 * post URL, session id, user agent and XML text. execute builds a PHPEncryptedXML from them and
 * returns its PHP response string, logging it at debug level.
 */
package tasks;

import org.apache.log4j.Logger;
import org.apache.pivot.util.concurrent.Task;
import org.apache.pivot.util.concurrent.TaskExecutionException;

import sfs3.PHPEncryptedXML;

/**
 * 非同步加密學籍交換資訊
 */
public class PHPEncryptedTask extends Task<String>
{

    private static final Logger logger = Logger.getLogger(PHPEncryptedTask.class);
    private final String sessionid;
    private final String useragent;
    private final String postUrl;
    private final String encxml;

    public PHPEncryptedTask(String url, String sessionid, String useragent, String encxml)
    {
        postUrl = url;
        this.sessionid = sessionid;
        this.useragent = useragent;
        this.encxml = encxml;
    }

    @Override
    public String execute() throws TaskExecutionException
    {
        // A new PHPEncryptedXML is built on each execute, so every run of the task uses a fresh
        // object.
        PHPEncryptedXML php = new PHPEncryptedXML(postUrl, sessionid, useragent, encxml);
        //回傳 php response
        String phpresponse = php.getPhpresponse();
        logger.debug("非同步作業中 : " + phpresponse);
        return phpresponse;
    }
}

/*
 * Runs SFS3EncryptedXML as a Pivot background task and returns its map from exchange key types to
 * strings. The constructor only stores the post URL, session id, user agent, current semester
 * value and the list of strings.
 */
package tasks;

import java.security.AccessController;
import java.util.List;
import java.util.Map;

import key.ExchangeKeyTypes;

import org.apache.pivot.util.concurrent.Task;
import org.apache.pivot.util.concurrent.TaskExecutionException;

import sfs3.SFS3EncryptedXML;

/**
 * 非同步加密學籍交換資訊
 *
 */
public class SFS3EncryptedTask extends Task<Map<ExchangeKeyTypes, String>>
{

    private List<String> sts;
    private String sessionid;
    private String currseme;
    private String useragent;
    private final String postUrl;

    public SFS3EncryptedTask(String url, String sessionid, String useragent, String currseme, List<String> sts)
    {
        this.postUrl = url;
        this.sessionid = sessionid;
        this.currseme = currseme;
        this.sts = sts;
        this.useragent = useragent;
    }

    @Override
    public Map<ExchangeKeyTypes, String> execute() throws TaskExecutionException
    {
        // doPrivileged runs the action with this code's own permissions rather than those of its
        // callers.
        return AccessController.doPrivileged(
                new SFS3EncryptedXML(postUrl, sessionid, useragent, currseme, sts));
    }
}

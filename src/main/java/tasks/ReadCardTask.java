/*
 * Reads both certificates in two separate privileged passes, each of which initializes the module
 * again. Returns them in a Pivot map keyed by certificate type.
 */
package tasks;

import certutil.CertFromXCA;

import java.security.AccessController;
import java.security.cert.X509Certificate;

import org.apache.pivot.collections.HashMap;
import org.apache.pivot.collections.Map;
import org.apache.pivot.util.concurrent.Task;
import org.apache.pivot.util.concurrent.TaskExecutionException;

import tw.com.chttl.Token;

/**
 * 非同步讀取XCA卡片的簽章與加解密憑證，以 Token.ID_SIGN、Token.ID_ENCRYPT 為鍵。
 */
public class ReadCardTask extends Task<Map<Integer, X509Certificate>>
{
    @Override
    public Map<Integer, X509Certificate> execute() throws TaskExecutionException
    {
        Map<Integer, X509Certificate> certs = new HashMap<>();
        // A missing card or a read error stores null under the key instead of failing the task.
        certs.put(Token.ID_SIGN, AccessController.doPrivileged(new CertFromXCA(Token.ID_SIGN)));
        certs.put(Token.ID_ENCRYPT, AccessController.doPrivileged(new CertFromXCA(Token.ID_ENCRYPT)));
        return certs;
    }
}

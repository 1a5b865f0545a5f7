/*
 * Downloads student records from a remote export endpoint in two posts. init calls getDHKey, then
 * keeps the answer of performKeyExchangePost as the peer's public key. run derives the shared AES
 * key from that key and the local DH data. It then posts the session id, semester and student
 * list, and returns the trimmed response together with the key. An IOException or
 * GeneralSecurityException is logged and leaves the returned map empty.
 */
package sfs3;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import key.ExchangeKey;
import key.ExchangeKeyTypes;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * Fetches the students' record XML from SFS3: the key exchange, then the export post. The answer
 * stays AES-encrypted with the shared key; run returns both.
 */
public class SFS3EncryptedXML extends EncryptedXML implements PrivilegedAction<Map<ExchangeKeyTypes, String>> {

    private static final Logger logger = Logger.getLogger(SFS3EncryptedXML.class);
    private final String currseme;
    /**
     * Each entry is sent as a repeated sts[] form field, in list order.
     */
    private final List<String> sts;

    public SFS3EncryptedXML(String url, String sessionid, String useragent, String currseme, List<String> sts) {
        super(url, sessionid, useragent);
        this.currseme = currseme;
        this.sts = sts;
    }

    @Override
    protected void init() {
        this.getDHKey();
        this.setPhppk(this.performKeyExchangePost());
    }

    @Override
    public Map<ExchangeKeyTypes, String> run() {
        Map<ExchangeKeyTypes, String> result = new EnumMap<>(ExchangeKeyTypes.class);
        // init must run first, because it fills in the peer key and local key data that
        // generateShareKey reads just below.
        init();
        try {
            this.setAeskey(ExchangeKey.generateAESKey(
                    ExchangeKey.generateShareKey(this.getPhppk(), this.getServParamSpec(), this.getServKP())));
            ArrayList<NameValuePair> pair = new ArrayList<>();
            pair.add(new BasicNameValuePair("sid", this.getSessionid()));
            pair.add(new BasicNameValuePair("getkey", "false"));
            pair.add(new BasicNameValuePair("currseme", currseme));
            for (String st : sts) {
                pair.add(new BasicNameValuePair("sts[]", st));
            }
            HttpPost httpPost = getHttpPost();
            httpPost.setEntity(new UrlEncodedFormEntity(pair, "UTF-8"));
            HttpClientContext clientContext = HttpClientContext.create();
            clientContext.setAttribute("http.protocol.content-charset", "UTF-8");
            HttpResponse response = getHttpClient().execute(httpPost, clientContext);
            // The body is trimmed before it is both stored and returned, so whitespace around it
            // is dropped.
            String responseString = EntityUtils.toString(response.getEntity()).trim();
            logger.debug("SFS3 Response : " + responseString);
            this.setXML(responseString);
            // Both entries are added only after the post succeeds, so callers get either both or
            // neither.
            result.put(ExchangeKeyTypes.ShareAESKey, this.getAesKey());
            result.put(ExchangeKeyTypes.EncryptedXML, responseString);
        } catch (IOException | GeneralSecurityException ex) {
            logger.error(ex);
        }
        return result;
    }
}

/*
 * Completes the whole exchange during construction. The constructor runs init, which makes the DH
 * keys, posts them, derives an AES key from the returned peer key and posts the XML encrypted
 * under that key. The second reply, decoded as Big5, is kept for getPhpresponse.
 */
package sfs3;

import certutil.AESUtil;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import key.ExchangeKey;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class PHPEncryptedXML extends EncryptedXML {

    private static final Logger logger = Logger.getLogger(PHPEncryptedXML.class);

    /**
     * Shadows the parent's xml field, so the parent's getXml and getXML never see this value.
     */
    private final String xml;
    private String phpresponse;
    /** How many more times a rejected peer key may restart the exchange. */
    private int keyRetries = 3;

    /**
     * All network work happens inside this constructor. It blocks until both posts finish and
     * throws IllegalStateException on failure.
     */
    public PHPEncryptedXML(String url, String sessionid, String useragent, String xml) {
        super(url, sessionid, useragent);
        this.xml = xml;
        init();
    }

    public String getPhpresponse() {
        return phpresponse;
    }

    public void setPhpresponse(String phpresponse) {
        this.phpresponse = phpresponse;
    }

    @Override
    protected final void init() {
        this.getDHKey();
        this.setPhppk(this.performKeyExchangePost());
        this.performPostXML();
    }

    private void performPostXML() {
        try {
            // Derives the share key from the peer key string together with this side's parameters
            // and key pair. An InvalidKeyException here leads to the retry branch below.
            byte[] servSecret = ExchangeKey.generateShareKey(this.getPhppk(), this.getServParamSpec(), this.getServKP());
            this.setAeskey(ExchangeKey.generateAESKey(servSecret));
            String aeskey = this.getAeskey();
            ArrayList<NameValuePair> pair = new ArrayList<>();

            pair.add(new BasicNameValuePair("sid", this.getSessionid()));
            pair.add(new BasicNameValuePair("getkey", "false"));
            // Only the XML is encrypted; sid and getkey go as plain form fields.
            pair.add(new BasicNameValuePair("encryption_xml", AESUtil.encrypt(xml, aeskey)));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pair, "UTF-8");
            HttpPost httpPost = getHttpPost();
            httpPost.setEntity(entity);
            
            HttpClientContext clientContext = HttpClientContext.create();
            clientContext.setAttribute("http.protocol.content-charset", "UTF-8");
            HttpResponse response = getHttpClient().execute(httpPost, clientContext);
            
            // This reply is decoded as Big5, while the first reply used EntityUtils' default
            // charset.
            String responseString = EntityUtils.toString(response.getEntity(), "Big5");
            logger.debug("PHP Response 2 :" + responseString);
            this.setPhpresponse(responseString);
        } catch (InvalidKeyException ex) {
            logger.error(ex);
            // This reruns the full sequence with a fresh key pair and both posts, at most
            // keyRetries times; then the exchange fails.
            if (keyRetries-- == 0) {
                // The count is read before it is decremented. Values 3, 2 and 1 each allow a
                // rerun, so the fourth InvalidKeyException throws here.
                throw new IllegalStateException(ex);
            }
            // Recursive call that restarts from getDHKey on a new stack frame. When it returns,
            // this call ends too.
            this.init();
        } catch (IOException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeySpecException | ParseException ex) {
            // Any other failure fails the exchange, so the task reports it.
            logger.error(ex);
            throw new IllegalStateException(ex);
        }
    }
}

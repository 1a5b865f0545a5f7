/*
 * Sets up an HTTPS client and a single reusable POST request to a fixed URL, then runs the first
 * half of a Diffie-Hellman key exchange with the remote endpoint. A subclass's init, as in
 * PHPEncryptedXML, calls getDHKey to create the server DH parameters and key pair. It then calls
 * performKeyExchangePost to send the public values and read back the peer's key, from which the
 * subclass derives an AES key. State passes between these steps only through instance fields, so
 * the calls must come in that order.
 */
package sfs3;

import certutil.TrustStoreFromClient;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.AccessController;
import java.security.KeyManagementException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Map;

import javax.crypto.spec.DHParameterSpec;
import javax.net.ssl.SSLContext;

import key.ExchangeKey;
import key.ExchangeKeyTypes;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public abstract class EncryptedXML {

    private static final Logger logger = Logger.getLogger(EncryptedXML.class);
    /**
     * Filled by getDHKey. Holds the DH parameter spec, the key pair and the public key string
     * under ExchangeKeyTypes keys, which performKeyExchangePost reads back with casts.
     */
    private Map<ExchangeKeyTypes, Object> mapserverdhkey;
    private DHParameterSpec servParamSpec;
    private final String postUrl;
    /**
     * The peer's key as returned in the body of the key-exchange post, or null if that post
     * failed.
     */
    private String phppk;
    private KeyPair servKP;
    private String servPub;
    private String xml;
    /**
     * Changed only through setServSecret; getSecretKey returns this same field.
     */
    private byte[] servSecret;
    /**
     * Each instance has its own client and request, aimed at its own URL.
     */
    private CloseableHttpClient httpClient;
    /**
     * Sent as the sid form field with every post.
     */
    private String sessionid;
    private String useragent;
    private HttpPost httpPost;
    private String aeskey;

    public String getPostUrl() {
        return postUrl;
    }

    public Map<ExchangeKeyTypes, Object> getMapserverdhkey() {
        return mapserverdhkey;
    }

    public void setMapserverdhkey(Map<ExchangeKeyTypes, Object> mapserverdhkey) {
        this.mapserverdhkey = mapserverdhkey;
    }

    public DHParameterSpec getServParamSpec() {
        return servParamSpec;
    }

    public void setServParamSpec(DHParameterSpec servParamSpec) {
        this.servParamSpec = servParamSpec;
    }

    public String getPhppk() {
        return phppk;
    }

    public void setPhppk(String phppk) {
        this.phppk = phppk;
    }

    public KeyPair getServKP() {
        return servKP;
    }

    public void setServKP(KeyPair servKP) {
        this.servKP = servKP;
    }

    public String getServPub() {
        return servPub;
    }

    public void setServPub(String servPub) {
        this.servPub = servPub;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public byte[] getServSecret() {
        return servSecret;
    }

    public void setServSecret(byte[] servSecret) {
        this.servSecret = servSecret;
    }

    public CloseableHttpClient getHttpClient() {
        return httpClient;
    }

    public void setHttpClient(CloseableHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public String getUseragent() {
        return useragent;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public String getAeskey() {
        return aeskey;
    }

    public void setAeskey(String aeskey) {
        this.aeskey = aeskey;
    }

    public HttpPost getHttpPost() {
        return httpPost;
    }

    public void setHttpPost(HttpPost httpPost) {
        this.httpPost = httpPost;
    }

    /**
     * Builds the client before any request is made. The User-Agent header is set once on the
     * shared HttpPost, so every post made through getHttpPost carries it.
     */
    public EncryptedXML(String url, String sessionid, String useragent) {
        super();
        this.postUrl = url;
        this.sessionid = sessionid;
        this.useragent = useragent;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Runs TrustStoreFromClient as a privileged action; it returns the path of the trust
            // store file.
            String trustStorePath = AccessController.doPrivileged(new TrustStoreFromClient());
            logger.debug("Trust Store : " + trustStorePath);
            try (FileInputStream in = new FileInputStream(trustStorePath)) {
                trustStore.load(in, "changeit".toCharArray());
            }
            // The trust anchors for this context come from the store loaded just above.
            SSLContext sslcontext = SSLContexts
                    .custom()
                    .loadTrustMaterial(trustStore)
                    .build();

            SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(
                    sslcontext,
                    SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            // One client serves both posts, so cookies the server sets on the first reply are kept
            // in the client's store and sent again, parsed under the compatibility spec.
            RequestConfig globalConfig = RequestConfig.custom()
                    .setCookieSpec("compatibility")
                    .build();

            httpClient = HttpClients.custom()
                    .setSSLSocketFactory(sslsf)
                    .setDefaultRequestConfig(globalConfig)
                    .build();
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException | KeyManagementException ex) {
            // Without a client no post can be made, so construction fails.
            logger.error(ex);
            throw new IllegalStateException(ex);
        }
        // Created once and reused. Each post replaces its entity before it executes.
        httpPost = new HttpPost(postUrl);
        httpPost.setHeader("User-Agent", useragent);
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSessionid() {
        return sessionid;
    }

    /**
     * Reads the same field as getXml; setXML and setXml also write one field.
     */
    public String getXML() {
        return xml;
    }

    public void setXML(String xml) {
        this.xml = xml;
    }

    public byte[] getSecretKey() {
        return servSecret;
    }

    public String getAesKey() {
        return aeskey;
    }

    /**
     * Called from the subclass constructor after this constructor has returned, so the client and
     * post are ready by then.
     */
    protected abstract void init();

    /**
     * On failure this only logs. The map and spec then stay null on a first call, and
     * performKeyExchangePost throws NullPointerException at servParamSpec.getP(), which sits
     * outside its try.
     */
    protected void getDHKey() {
        try {
            mapserverdhkey = ExchangeKey.generateServerDHKey();
            servParamSpec = (DHParameterSpec) mapserverdhkey.get(ExchangeKeyTypes.DHParameterSpec);
        } catch (Exception ex) {
            logger.error(ex);
        }
    }

    /**
     * This method is used for requesting PHP encryption key; as a response the
     * PHP will return it's key for Java to generate share key; Java's key will
     * be used cooperation with PHP generated key to create share key
     */
    protected String performKeyExchangePost() {
        String responseString = null;
        // P and G are sent as decimal strings through BigInteger.toString.
        BigInteger servp = servParamSpec.getP();
        BigInteger servg = servParamSpec.getG();
        // Copies the key pair and public key out of the map into fields, so the subclass can read
        // them through getServKP when it derives the share key.
        servKP = (KeyPair) mapserverdhkey.get(ExchangeKeyTypes.ServerPublicKeyPair);
        servPub = (String) mapserverdhkey.get(ExchangeKeyTypes.ServerPublicKey);
        ArrayList<NameValuePair> pairList = new ArrayList<>();
        pairList.add(new BasicNameValuePair("sid", sessionid));
        // getkey=true marks this post as the key request. The subclass's second post to the same
        // URL sends false.
        pairList.add(new BasicNameValuePair("getkey", "true"));
        pairList.add(new BasicNameValuePair("serverp", servp.toString()));
        pairList.add(new BasicNameValuePair("serverg", servg.toString()));
        pairList.add(new BasicNameValuePair("serverpk", servPub));
        try {
            // The form is encoded as UTF-8 so that non-ASCII values survive.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairList, "UTF-8");
            httpPost.setEntity(entity);

            HttpClientContext clientContext = HttpClientContext.create();
            clientContext.setAttribute("http.protocol.content-charset", "UTF-8");
            // Reuses the shared HttpPost. The body is read with EntityUtils' default charset,
            // which is ISO-8859-1 when the reply declares none.
            HttpResponse response = httpClient.execute(httpPost, clientContext);
            responseString = EntityUtils.toString(response.getEntity());
            logger.debug("PHP Response : " + responseString);
        } catch (UnsupportedEncodingException ex) {
            logger.error(ex);
        } catch (IOException ex) {
            logger.error(ex);
        } catch (Throwable e) {
            // any other failure is logged and returns whatever response was read so far
            logger.error(e);
        }
        // This is null when an exception struck before the body was read, and the caller passes it
        // on as the peer key.
        return responseString;
    }

}

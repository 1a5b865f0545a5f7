/*
 * Registers the school's XCA certificates with the Xcaexchange SOAP service as a Pivot task.
 * execute reads the token serial and the encryption and signing certificates through privileged
 * actions. It turns each certificate into an uppercase hex serial and Base64 text and takes the
 * school name from the encryption certificate's subject. It then sends all of this with the stored
 * school id through doRegXCA and returns true only when the service replies 1.
 */
package tasks;

import certutil.CertFromXCA;
import certutil.serialFromXCA;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.apache.pivot.util.concurrent.Task;
import org.apache.pivot.util.concurrent.TaskExecutionException;
import org.pelrotra.Xcaexchange;
import org.pelrotra.Xcaexchange_Service;

import tw.com.chttl.Token;

/**
 * 主動註冊XCA憑證
 */
public class regXCATask extends Task<Boolean>
{

    private static final Logger logger = Logger.getLogger(regXCATask.class);
    private final String schoolid;

    public regXCATask(String schoolid)
    {
        this.schoolid = schoolid;
    }

    @Override
    public Boolean execute() throws TaskExecutionException
    {
        Boolean success = Boolean.FALSE;
        try
        {
            String serial = AccessController.doPrivileged(new serialFromXCA());
            logger.debug("XCA憑證序號 : " + serial);
            X509Certificate cryptcert = AccessController.doPrivileged(new CertFromXCA(Token.ID_ENCRYPT));
            X509Certificate signcert = AccessController.doPrivileged(new CertFromXCA(Token.ID_SIGN));
            // Serial numbers are rendered as uppercase hexadecimal, so a serial of 255 becomes
            // "FF".
            final String signcertsn = signcert.getSerialNumber().toString(16).toUpperCase();
            final String cryptcertsn = cryptcert.getSerialNumber().toString(16).toUpperCase();
            final String b64cryptcert = Base64.encodeBase64String(cryptcert.getEncoded());
            final String b64signcert = Base64.encodeBase64String(signcert.getEncoded());
            logger.debug("==簽章憑證 ==\n" + signcertsn + "\n" + b64signcert);
            logger.debug("==加解密憑證 ==\n" + cryptcertsn + "\n" + b64cryptcert);
            //找出 schoolname
            String dn = cryptcert.getSubjectDN().toString().split(",")[0];
            logger.debug("DN : " + dn);
            // The name is the text between the first "=" and the first "國" of the subject's first
            // comma-separated part; for "CN=ABC國小" it is "ABC".
            String schoolname = dn.substring(dn.indexOf("=") + 1, dn.indexOf("國"));
            logger.debug("憑證中的DN : " + schoolname);

            // schoolname and the other captured values must stay effectively final because the
            // anonymous class reads them.
            Integer upload = AccessController.doPrivileged(new PrivilegedAction<Integer>()
            {
                @Override
                public Integer run()
                {
                    return doRegXCA(schoolid, schoolname, serial, signcertsn, b64signcert, cryptcertsn, b64cryptcert);
                }
            });
            if (upload.intValue() == 1)
            {
                success = Boolean.TRUE;
            }
        }
        catch (CertificateEncodingException ex)
        {
            logger.error(ex);
        }

        return success;
    }

    private static int doRegXCA(java.lang.String schoolid, java.lang.String schoolname, java.lang.String xcaSerial,
                                java.lang.String xcaSignserial, java.lang.String xcaSigncert,
                                java.lang.String xcaCryptserial, java.lang.String xcaCryptcert)
    {
        Xcaexchange_Service service = new Xcaexchange_Service();
        Xcaexchange port = service.getXcaexchangePort();
        return port.doRegXCA(schoolid, schoolname, xcaSerial, xcaSignserial, xcaSigncert, xcaCryptserial, xcaCryptcert);
    }
}

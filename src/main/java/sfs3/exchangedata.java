/*
 * Decrypts one uploaded record at construction. DecryptFromXCA, run privileged with the PIN, gives
 * the AES key string, which then decrypts the name, id, birthday and record XML. match is true
 * only when all three decrypted fields equal the expected values. If a decryption fails, that
 * field and the later ones stay null, and match is false.
 */
package sfs3;

import certutil.AESUtil;
import certutil.DecryptFromXCA;

import java.security.AccessController;

import key.ExchangeKey;

import org.apache.log4j.Logger;

/**
 * 交換平台上的一筆上傳資料：以XCA卡片與PIN碼解開AES金鑰，再解密學生姓名、身分證字號、生日與學籍XML，
 * 並和本校登錄的資料比對。
 */
public class exchangedata {

    private static final Logger logger = Logger.getLogger(exchangedata.class);
    private final String fromschoolid;
    private final String toschoolid;
    private final String encxml;
    private final String encsignxml;
    private String upload_time;
    private String stname;
    private String stpid;
    private String stbirthday;
    private String decryptedxml;
    private final boolean match;

    public exchangedata(String fromschoolid, String toschoolid, String encstname, String encstpid,
            String encstbirthday, String encaeskey, String encxml, String encsignxml, String pincode,
            String matchable_name, String matchable_pid, String matchable_birthday) {
        this.fromschoolid = fromschoolid;
        this.toschoolid = toschoolid;
        this.encxml = encxml;
        this.encsignxml = encsignxml;
        try {
            String aeskey = AccessController.doPrivileged(new DecryptFromXCA(pincode, encaeskey));
            stname = AESUtil.decrypt(encstname, aeskey);
            stpid = AESUtil.decrypt(encstpid, aeskey);
            stbirthday = AESUtil.decrypt(encstbirthday, aeskey);
            decryptedxml = ExchangeKey.generateDecryptedXML(encxml, aeskey.getBytes());
        } catch (Exception e) {
            // an upload that this card can't open matches nobody
            logger.debug(e);
        }
        // equals is called on the expected values, so those arguments must be non-null, while a
        // null decrypted field simply compares false.
        match = matchable_name.equals(stname) && matchable_pid.equals(stpid) && matchable_birthday.equals(stbirthday);
    }

    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    /**
     * Returned as the string "true" or "false".
     */
    public String getMatch() {
        return String.valueOf(match);
    }

    public String getDescryptedXML() {
        return decryptedxml;
    }

    /**
     * Shows the encrypted XML and signature, not the decrypted XML. upload_time stays null until
     * setUpload_time is called.
     */
    @Override
    public String toString() {
        return "轉出校 : " + fromschoolid + "\n轉入校 : " + toschoolid + "\n上傳時間 : " + upload_time
                + "\n學生姓名 : " + stname + "\n加密學籍XML : " + encxml + "\n簽章 : " + encsignxml;
    }
}

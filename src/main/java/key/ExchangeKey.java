/*
 * Performs both sides of a Diffie-Hellman agreement and turns the secret into an AES key string.
 * generateServerDHKey makes a 2048-bit pair and returns its parameters, the pair and the public
 * value. The caller sends that public value and passes the peer's reply, the same parameters and
 * the same pair to generateShareKey. generateAESKey then hashes the secret for use with AESUtil.
 */
package key;

import certutil.AESUtil;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.EnumMap;
import java.util.Map;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Diffie-Hellman 金鑰交換：公鑰以十進位字串傳送，共享金鑰的 MD5 十六進位字串即為 AES 金鑰。
 */
public class ExchangeKey {

	private static final int DH_KEY_SIZE = 2048;

	/**
	 * 產生本端 DH 參數與金鑰對；ServerPublicKey 為要送出的公鑰字串。
	 */
	public static Map<ExchangeKeyTypes, Object> generateServerDHKey() throws NoSuchAlgorithmException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
		generator.initialize(DH_KEY_SIZE);
		KeyPair keyPair = generator.generateKeyPair();
		DHPublicKey publicKey = (DHPublicKey) keyPair.getPublic();

		Map<ExchangeKeyTypes, Object> map = new EnumMap<>(ExchangeKeyTypes.class);
		// The parameters p and g must be kept for generateShareKey, because the peer's key arrives
		// as a bare number.
		map.put(ExchangeKeyTypes.DHParameterSpec, publicKey.getParams());
		map.put(ExchangeKeyTypes.ServerPublicKeyPair, keyPair);
		map.put(ExchangeKeyTypes.ServerPublicKey, publicKey.getY().toString());
		return map;
	}

	/**
	 * 以對方的公鑰字串與本端金鑰對算出共享金鑰。
	 */
	public static byte[] generateShareKey(String peerKey, DHParameterSpec spec, KeyPair keyPair)
			throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {
		// The peer key is a decimal integer string. Surrounding whitespace is trimmed, and any
		// other non-digit makes BigInteger throw NumberFormatException.
		DHPublicKeySpec peerSpec = new DHPublicKeySpec(new BigInteger(peerKey.trim()), spec.getP(), spec.getG());
		KeyAgreement agreement = KeyAgreement.getInstance("DH");
		agreement.init(keyPair.getPrivate());
		agreement.doPhase(KeyFactory.getInstance("DH").generatePublic(peerSpec), true);
		return agreement.generateSecret();
	}

	/**
	 * Any secret gives 32 lowercase hex characters, whose 32 bytes make AESUtil use a 256-bit key.
	 */
	public static String generateAESKey(byte[] secret) {
		return DigestUtils.md5Hex(secret);
	}

	public static String generateDecryptedXML(String text, byte[] key) throws GeneralSecurityException {
		// new String(key) decodes with the default charset, which leaves a hex key from
		// generateAESKey unchanged.
		return AESUtil.decrypt(text, new String(key));
	}
}

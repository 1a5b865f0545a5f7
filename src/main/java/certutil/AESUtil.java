/*
 * Encrypts and decrypts UTF-8 text with AES/CBC/PKCS5Padding. encrypt draws a fresh random 16-byte
 * IV, puts it in front of the ciphertext and Base64-encodes the result. decrypt splits the decoded
 * bytes at 16 to get the IV and the ciphertext back. The key string's bytes are the raw AES key,
 * so they must be 16, 24 or 32 bytes long, such as the 32-character hex string from ExchangeKey.
 */
package certutil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * AES/CBC 加解密：金鑰為金鑰字串的位元組，密文為 Base64 的 IV 加上加密內容。
 */
public class AESUtil {
	/**
	 * AES block size, which is also the length of the IV prefix on every ciphertext.
	 */
	private static final int IV_LENGTH = 16;

	private static Cipher cipher(final int mode, final byte[] key, final byte[] iv)
			throws InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException {
		try {
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return cipher;
		} catch (final NoSuchPaddingException e) {
			// Rethrown as NoSuchAlgorithmException so callers handle one checked type when the
			// transformation is unavailable.
			throw new NoSuchAlgorithmException(e);
		}
	}

	public static String encrypt(final String text, final String key)
			throws InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException {
		final byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		try {
			final byte[] enc = cipher(Cipher.ENCRYPT_MODE, key.getBytes(), iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
			// Example: 5 bytes of text pad to one 16-byte block, so out is 32 bytes and encodes to
			// 44 Base64 characters.
			final byte[] out = Arrays.copyOf(iv, IV_LENGTH + enc.length);
			System.arraycopy(enc, 0, out, IV_LENGTH, enc.length);
			return Base64.encodeBase64String(out);
		} catch (final IllegalBlockSizeException | BadPaddingException e) {
			// encryption with padding takes any length
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(final String text, final String key) throws GeneralSecurityException {
		// The decoded input must hold the 16-byte IV followed by whole cipher blocks.
		final byte[] in = Base64.decodeBase64(text);
		return new String(cipher(Cipher.DECRYPT_MODE, key.getBytes(), Arrays.copyOf(in, IV_LENGTH))
				.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
	}
}

/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using one key and IV held
 * in static fields. Callers must set both through setSecretKey and setIvParam before encrypt or
 * decrypt, and must use the same pair in both directions, because CBC with another key or IV won't
 * restore the text. Ciphertext travels as Base64 text of the encrypted UTF-8 bytes.
 */
package utils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES/CBC encryption of the stored mail password with the key and IV kept in keyStore.properties.
 */
public class AESUtil {

	private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
	private static SecretKey secretKey;
	private static IvParameterSpec ivParam;

	public static SecretKey generateKey(int n) throws NoSuchAlgorithmException {
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		// n is the key size in bits, which AES accepts as 128, 192 or 256.
		keyGenerator.init(n);
		return keyGenerator.generateKey();
	}

	public static IvParameterSpec generateIv() {
		// The IV is 16 bytes, the AES block size, as CBC needs.
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		return new IvParameterSpec(iv);
	}

	public static void setSecretKey(SecretKey key) {
		secretKey = key;
	}

	public static void setIvParam(IvParameterSpec iv) {
		ivParam = iv;
	}

	public static String encrypt(String input) throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException,
			InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParam);
		// Padding rounds the output up to whole 16-byte blocks, so a 5-byte text gives 16 bytes,
		// which is 24 Base64 characters.
		return Base64.getEncoder().encodeToString(cipher.doFinal(input.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * A password that was never stored (null or empty) decrypts to an empty one.
	 */
	public static String decrypt(String cipherText) throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException,
			InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException {
		if (cipherText == null || cipherText.isEmpty()) {
			return "";
		}
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParam);
		return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
	}
}
